/*
 * Builds the home screen: a card of up to ten app tiles read from two parallel string arrays, an
 * expandable details section, shortcut actions, a link to the developer's store page and a pro
 * card that starts a purchase. onCreateView only inflates and caches views. onViewCreated fills
 * the tile list, sets visibility and colors, and wires every listener. Each tile opens a popup
 * that either opens or shares the matching app's store page by package name. The collapsed section
 * is measured once before its first draw to build the expand animator, and onStart schedules a
 * staggered drop-in of four icons that onStop and onDestroy cancel.
 */
package free.pastel.icons.ddt.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.MainActivity;
import free.pastel.icons.ddt.R;
import free.pastel.icons.ddt.ThemeApp;
import free.pastel.icons.ddt.core.wallpaper.NetworkUtils;
import free.pastel.icons.ddt.core.wallpaper.WallpaperCache;
import free.pastel.icons.ddt.fragment.adapters.NameValue;
import free.pastel.icons.ddt.util.ThemeColors;
import free.pastel.icons.ddt.util.ThemePrefs;

import java.util.ArrayList;

public final class HomeFragment extends Fragment
{
    RelativeLayout applyAction;
    RelativeLayout iconsAction;
    RelativeLayout requestAction;
    RelativeLayout wallpaperAction;

    ImageView expandButton;

    /**
     * Built in the pre-draw listener from the measured full height and reused for every expand, so
     * it stays null until that first draw.
     */
    ValueAnimator expandAnimator;
    RelativeLayout cardBack;
    /**
     * The section that expands and collapses when the expand button is tapped.
     */
    RelativeLayout cardBackMore;
    LinearLayout cardAllLayout;
    LinearLayout homeActions;
    Button moreButton;
    /**
     * Recreated in each onStart. The runnable is kept in a field so onStop and onDestroy can
     * remove it before it runs.
     */
    Handler handler;
    Runnable iconAnimRunnable;

    CardView mainCard;
    CardView actionsCard;
    CardView proCard;

    /**
     * Counts the same tiles that are added to items, in the same loop.
     */
    int itemCount = 0;
    final ArrayList<NameValue> items = new ArrayList<>();
    /**
     * Tile ids in item order: Button1 maps to items index 0, and so on up to Button10 at index 9.
     */
    int[] buttonIds = new int[]{R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10};
    /**
     * Card containers parallel to buttonIds; card i is shown only when item i exists.
     */
    int[] cardIds = new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Views are looked up once here and kept in fields so the listeners set in onViewCreated
        // and the animators can reach them.
        final View inflate = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        mainCard = (CardView)inflate.findViewById(R.id.cardview);
        proCard = (CardView)inflate.findViewById(R.id.cardview_pro);
        actionsCard = (CardView)inflate.findViewById(R.id.cardview_actions);
        expandButton = (ImageView)inflate.findViewById(R.id.btn_expand);
        cardAllLayout = (LinearLayout)inflate.findViewById(R.id.card_all);
        cardBack = (RelativeLayout)inflate.findViewById(R.id.card_back);
        cardBackMore = (RelativeLayout)inflate.findViewById(R.id.card_back_more);
        homeActions = (LinearLayout)inflate.findViewById(R.id.home_actions);
        applyAction = (RelativeLayout)inflate.findViewById(R.id.actions_apply);
        iconsAction = (RelativeLayout)inflate.findViewById(R.id.actions_icons);
        requestAction = (RelativeLayout)inflate.findViewById(R.id.actions_request);
        wallpaperAction = (RelativeLayout)inflate.findViewById(R.id.actions_wallpaper);
        moreButton = (Button)inflate.findViewById(R.id.btn_more);
        return inflate;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        ((MainActivity)this.getActivity()).actionBar.setTitle(this.getString(R.string.drawer_home));
        // A resource integer of 0 hides the whole shortcut row; any other value leaves it as laid
        // out.
        if(this.getResources().getInteger(R.integer.home_actions) == 0)
            homeActions.setVisibility(LinearLayout.GONE);
        final String[] app_name_arr = this.getResources().getStringArray(R.array.home_title);
        final String[] app_link_arr = this.getResources().getStringArray(R.array.home_link);
        // Stops at the first empty title or at the end of the titles array, so the titles A, B,
        // empty, C give two tiles. The link array is read at the same positions and needs at least
        // as many entries as the counted titles.
        for (int i = 0; i < app_name_arr.length && !app_name_arr[i].equalsIgnoreCase(""); i++)
        {
            ++itemCount;
            NameValue item = new NameValue(app_name_arr[i],app_link_arr[i]);
            items.add(item);
        }
        new StringBuilder("itemCount ").append(Integer.toString(itemCount));

        // With three items, cards 1 to 3 are visible and cards 4 to 10 are gone.
        for(int i = 0; i < cardIds.length; i++)
        {
            final RelativeLayout layout = (RelativeLayout) view.findViewById(cardIds[i]);
            if(i < items.size())
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);
        }

        mainCard.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(HomeFragment.this.getActivity()));
        proCard.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(HomeFragment.this.getActivity()));
        actionsCard.setCardBackgroundColor(ThemeColors.getCardBackgroundColor(HomeFragment.this.getActivity()));
        // On KitKat and earlier, all three cards are drawn with square corners (radius 0).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mainCard.setRadius(0);
            actionsCard.setRadius(0);
            proCard.setRadius(0);
        }

        // If the pro item is already purchased, the pro card is hidden from the start.
        if(ThemeApp.iconManager.isPurchased("pro_version"))
            proCard.setVisibility(View.GONE);

        // Every one of the ten tiles gets a listener, including tiles whose cards were just
        // hidden.
        for (int element : buttonIds) {
            final ImageView icon = (ImageView) view.findViewById(element);

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clicked) {
                    // The popup is anchored to the tapped tile. Its item listener is set after
                    // show, and it is still in place before the user can pick an entry.
                    final PopupMenu popupMenu = new PopupMenu(HomeFragment.this.getActivity(), icon);
                    popupMenu.getMenuInflater().inflate(R.menu.theme_menu, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String packageName = "";
                            String appName = "";
                            // The tapped tile's id selects the item at the same position as in
                            // buttonIds. If no id matches, packageName and appName stay empty.
                            if (clicked.getId() == R.id.Button1) {
                                packageName = items.get(0).value;
                                appName = items.get(0).key;
                            } else if (clicked.getId() == R.id.Button2) {
                                packageName = items.get(1).value;
                                appName = items.get(1).key;
                            } else if (clicked.getId() == R.id.Button3) {
                                packageName = items.get(2).value;
                                appName = items.get(2).key;
                            } else if (clicked.getId() == R.id.Button4) {
                                packageName = items.get(3).value;
                                appName = items.get(3).key;
                            } else if (clicked.getId() == R.id.Button5) {
                                packageName = items.get(4).value;
                                appName = items.get(4).key;
                            } else if (clicked.getId() == R.id.Button6) {
                                packageName = items.get(5).value;
                                appName = items.get(5).key;
                            } else if (clicked.getId() == R.id.Button7) {
                                packageName = items.get(6).value;
                                appName = items.get(6).key;
                            } else if (clicked.getId() == R.id.Button8) {
                                packageName = items.get(7).value;
                                appName = items.get(7).key;
                            } else if (clicked.getId() == R.id.Button9) {
                                packageName = items.get(8).value;
                                appName = items.get(8).key;
                            } else if (clicked.getId() == R.id.Button10) {
                                packageName = items.get(9).value;
                                appName = items.get(9).key;
                            }
                            // The download entry opens the app's store page. Any other menu entry
                            // shares a text message naming the app together with its store link.
                            if (item.getItemId() == R.id.download) {
                                final Intent intent = new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                // If no app can open the store link, a short snackbar with the
                                // playstore string is shown instead.
                                try {
                                    HomeFragment.this.getActivity().startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    // The snackbar is anchored to the content view of
                                    // MainActivity.currentActivity, not of this fragment.
                                    Snackbar.make((MainActivity.currentActivity.getWindow().getDecorView()).findViewById(android.R.id.content), HomeFragment.this.getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                final Intent shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra("android.intent.extra.SUBJECT", appName);
                                shareIntent.putExtra("android.intent.extra.TEXT", "Check out " + appName + " on Google Play Store https://play.google.com/store/apps/details?id=" + packageName);
                                HomeFragment.this.getActivity().startActivity(Intent.createChooser(shareIntent, "Share to..."));
                            }
                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                }
            });
        }

        // Measure the hidden part once, then keep it collapsed until expanded
        cardBackMore.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the measuring runs only once, before the first frame.
                cardBackMore.getViewTreeObserver().removeOnPreDrawListener(this);
                // Hidden before measuring so the section starts collapsed; returning true lets
                // this frame draw as usual.
                cardBackMore.setVisibility(View.GONE);

                // Unspecified specs let the section report its natural size, which is the full
                // height the expand animation must reach.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                cardBackMore.measure(widthSpec, heightSpec);
                // Animates the layout height from 0 up to the measured height, for example from 0
                // to 240 pixels if the content needs 240.
                expandAnimator = animateHeight(cardBackMore, 0, cardBackMore.getMeasuredHeight());
                return true;
            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE means collapsed: make the section visible and grow it with the shared
                // animator. Otherwise, shrink it from its current height down to 0.
                if (cardBackMore.getVisibility() == View.GONE) {
                    final Animation expandRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
                    expandButton.startAnimation(expandRotation);
                    cardBackMore.setVisibility(View.VISIBLE);
                    expandAnimator.start();
                } else {
                    // Collapse starts from the height currently laid out, not from the measured
                    // one.
                    final int finalHeight = cardBackMore.getHeight();
                    final Animation collapseRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
                    expandButton.startAnimation(collapseRotation);
                    ValueAnimator collapseAnimator = animateHeight(cardBackMore, finalHeight, 0);
                    // Visibility becomes GONE only once the height reaches 0, and GONE is the
                    // state the expand check above looks for on the next tap.
                    collapseAnimator.addListener(new ValueAnimator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            cardBackMore.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    collapseAnimator.start();
                }
            }
        });

        // The apply, icons and request shortcuts select drawer entries 200, 400 and 500 with the
        // flag true. The wallpaper shortcut instead shows its fragment itself and then passes
        // false.
        applyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(200L, true);
            }
        });

        iconsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(400L, true);
            }
        });

        requestAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).drawer.setSelection(500L, true);
            }
        });
        wallpaperAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection, a dialog with a single OK button is shown and nothing else
                // happens. The dialog theme follows the same rule as elsewhere: 0 is light,
                // anything else is dark.
                if (!NetworkUtils.isConnected(getActivity())) {
                    new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.noconnection))
                            .content(getString(R.string.noconnection_msg))
                            .positiveText(R.string.okay)
                            .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(com.afollestad.materialdialogs.MaterialDialog fVar) {
                                    fVar.dismiss();
                                }
                            })
                            .theme(ThemePrefs.resolveThemeMode(getActivity()) == 0 ? com.afollestad.materialdialogs.Theme.LIGHT : com.afollestad.materialdialogs.Theme.DARK)
                            .build()
                            .show();
                    return;
                }

                // A null cache leads to the retry screen. Otherwise the list must be non-empty,
                // because the first category's wallpapers are passed under "WallpaperFrag_data".
                if (WallpaperCache.wallpapers == null) {
                    ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry",
                            getString(R.string.retry));
                } else {
                    // Only the first category's wallpaper list is handed over. The drawer is then
                    // moved to entry 300 with the flag false, unlike the other shortcuts, which
                    // pass true.
                    final Fragment fragment = new WallpaperFragment();
                    final Bundle args = new Bundle();
                    args.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).wallpapers);
                    fragment.setArguments(args);
                    ((MainActivity) getActivity()).showFragment(fragment, "wallpaper",
                            getString(R.string.drawer_wallpaper));
                    ((MainActivity) getActivity()).drawer.setSelection(300L, false);
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer store address comes from a string resource. If no app can open it,
                // a snackbar on this fragment's view says so.
                final Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.play_store_dev_id)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        proCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card checks the purchase again. If the pro item is now owned, the
                // user is thanked and the card is hidden; otherwise the activity starts the
                // purchase flow for the same item id.
                if(ThemeApp.iconManager.isPurchased("pro_version")){
                    Snackbar.make(getView(), "Purchase restored. Thank you for your support", Snackbar.LENGTH_LONG).show();
                    proCard.setVisibility(View.GONE);
                }
                else {
                    ((MainActivity) HomeFragment.this.getActivity()).purchaseProVersion("pro_version");
                }
            }
        });
    }

    /**
     * Returns an unstarted animator that writes each animated integer into the view's layout
     * height and reapplies the params, so the view is laid out again on every frame. Callers start
     * it and attach any end listener they need.
     */
    private ValueAnimator animateHeight(final View view, int startHeight, int finalHeight){
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, finalHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate (ValueAnimator animation){
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.setLayoutParams(layoutParams);

            }
        });
        return anim;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics
        AnalyticsTrackers
                .getInstance()
                .getTracker(AnalyticsTrackers.TrackerTarget.APP)
                .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("home")
                        .build());
        // A fresh handler is made on each start, and the posted runnable is stored so a run that
        // has not happened yet can be cancelled.
        handler = new Handler();
        handler.postDelayed(iconAnimRunnable = new Runnable() {
            @Override
            public void run() {
                // The icons are looked up through the activity when the runnable fires, 500 ms
                // after onStart.
                final ImageView i1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                final ImageView i2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                final ImageView i3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                final ImageView i4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);
                i1.setVisibility(View.VISIBLE);
                i2.setVisibility(View.VISIBLE);
                i3.setVisibility(View.VISIBLE);
                i4.setVisibility(View.VISIBLE);
                // All four drop-out animations start together but last 500, 1000, 1500 and 2000
                // ms, so icon 1 settles first and icon 4 last.
                YoYo.AnimationComposer builder1 = YoYo.with(Techniques.DropOut);
                builder1.duration(500);
                builder1.playOn(i1);
                YoYo.AnimationComposer builder2 = YoYo.with(Techniques.DropOut);
                builder2.duration(1000);
                builder2.playOn(i2);
                YoYo.AnimationComposer builder3 = YoYo.with(Techniques.DropOut);
                builder3.duration(1500);
                builder3.playOn(i3);
                YoYo.AnimationComposer builder4 = YoYo.with(Techniques.DropOut);
                builder4.duration(2000);
                builder4.playOn(i4);

            }
        }, 500);
    }
    @Override
    public void onDestroy() {
        // Same cancellation on destroy; the null check covers a fragment destroyed before onStart
        // ever ran.
        if (handler != null) handler.removeCallbacks(iconAnimRunnable);
        super.onDestroy();
    }
    @Override
    public void onStop() {
        // Cancels a pending drop-in if the fragment stops within the 500 ms delay; the next
        // onStart schedules a new one.
        if (handler != null) handler.removeCallbacks(iconAnimRunnable);
        super.onStop();
    }

}
