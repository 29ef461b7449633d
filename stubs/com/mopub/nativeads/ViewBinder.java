// Stand-in for the ad service's binding of a native ad layout to its views.
package com.mopub.nativeads;

public class ViewBinder {
    final int layoutId, mainImageId, iconImageId, titleId, privacyInformationIconImageId;

    ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    /**
     * Lacks the real builder's text, call-to-action and extras setters.
     */
    public static class Builder {
        final int layoutId;
        int mainImageId, iconImageId, titleId, privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
