/*
 * Carries one app entry for icon requests (display name, package, component, icon and a checked
 * flag) and can be written to and rebuilt from a Parcel.
 */
package free.pastel.icons.ddt.fragment.adapters;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class IconRequestListItems implements Parcelable {
    public String name = null;
    public String packageName = null;
    public String componentName = null;
    public boolean checked = false;

    Drawable icon;
    int iconId;

    public IconRequestListItems(String name, String pack, String component, Drawable icon) {
        this.name = name;
        this.packageName = pack;
        this.componentName = component;
        this.icon = icon;
        this.checked = false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and changing one side alone
     * would shift every later value. The Drawable is not parceled, so an instance rebuilt here has
     * a null icon and keeps only iconId.
     */
    protected IconRequestListItems(Parcel in) {
        name = in.readString();
        packageName = in.readString();
        componentName = in.readString();
        iconId = in.readInt();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(componentName);
        dest.writeInt(iconId);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IconRequestListItems> CREATOR = new Creator<IconRequestListItems>() {
        @Override
        public IconRequestListItems createFromParcel(Parcel in) {
            return new IconRequestListItems(in);
        }

        @Override
        public IconRequestListItems[] newArray(int size) {
            return new IconRequestListItems[size];
        }
    };
}
