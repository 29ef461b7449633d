/*
 * Checks whether another app is installed and asks a chosen home-screen launcher to apply this
 * package's icons. applyIconPack first logs an Apply event to the app analytics tracker. It then
 * compares the label against launcher names from string resources and sends that launcher's
 * intent, passing this package's name under the extra key that launcher expects. Depending on the
 * launcher, the code starts an activity, sends a broadcast, or sends a broadcast and then opens
 * the launcher itself. getInstallStatus also stores the context it is given in the static
 * appContext field.
 */
package free.pastel.icons.ddt.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.R;

public final class LauncherIntents {
    /**
     * Holds the context passed to the most recent getInstallStatus call.
     */
    public static Context appContext;

    /**
     * Returns the installed or notinstalled string resource, not a boolean; the outcome depends
     * only on whether getPackageInfo throws NameNotFoundException.
     */
    public static String getInstallStatus(Context context, String packageName)
    {
        appContext = context;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            // With no PackageManager the lookup is skipped and the package is reported as
            // installed.
            if (packageManager != null)
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return context.getResources().getString(R.string.installed);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return context.getResources().getString(R.string.notinstalled);
        }
    }

    /**
     * The chosen launcher must be installed, since getLaunchIntentForPackage returns null for an
     * absent package and startActivity throws ActivityNotFoundException when nothing handles an
     * intent. A label that matches no branch sends nothing beyond the analytics event.
     */
    public static void applyIconPack(Context paramContext, String paramString)
    {
        // The event is sent before any matching, so every call is counted under category Apply and
        // action launcher, with the label as the event label, even when the label is unknown.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("Apply", "launcher").setLabel(paramString).build());
        // Labels are compared with resource strings in the current locale, so the caller must pass
        // text taken from these same resources.
        if (paramString.equals(paramContext.getString(R.string.launcher_action))) {
            Intent localIntent1 = paramContext.getPackageManager().getLaunchIntentForPackage("com.actionlauncher.playstore");
            // Action Launcher receives the pack name as the apply_icon_pack extra on its own
            // launch intent.
            localIntent1.putExtra("apply_icon_pack", paramContext.getPackageName());
            paramContext.startActivity(localIntent1);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_adw))) {
            // ADW gets its SET_THEME action as an activity start; the ADWEX branch below sends the
            // same intent but without FLAG_ACTIVITY_NEW_TASK.
            Intent localIntent2 = new Intent("org.adw.launcher.SET_THEME");
            localIntent2.putExtra("org.adw.launcher.theme.NAME", paramContext.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity;
            // branches without this flag need an Activity context.
            localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent2);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_adwex))) {
            Intent localIntent3 = new Intent("org.adw.launcher.SET_THEME");
            localIntent3.putExtra("org.adw.launcher.theme.NAME", paramContext.getPackageName());
            paramContext.startActivity(localIntent3);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_apex))) {
            Intent localIntent4 = new Intent("com.anddoes.launcher.SET_THEME");
            localIntent4.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", paramContext.getPackageName());
            localIntent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent4);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_atom))) {
            Intent localIntent5 = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
            // setPackage limits resolution to the Atom launcher package, so no other app can take
            // this action.
            localIntent5.setPackage("com.dlto.atom.launcher");
            localIntent5.putExtra("packageName", paramContext.getPackageName());
            localIntent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent5);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_aviate))) {
            Intent localIntent6 = new Intent("com.tul.aviate.SET_THEME");
            localIntent6.putExtra("THEME_PACKAGE", paramContext.getPackageName());
            localIntent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent6);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_cm12))) {
            Intent localIntent7 = new Intent("android.intent.action.MAIN");
            // The CM12 branch names the theme chooser activity explicitly and passes this package
            // as pkgName.
            localIntent7.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
            localIntent7.putExtra("pkgName", paramContext.getPackageName());
            paramContext.startActivity(localIntent7);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_everythingme))) {
            Intent localIntent8 = new Intent("me.everything.launcher.SET_THEME");
            localIntent8.putExtra("me.everything.launcher.PACKAGE", paramContext.getPackageName());
            // Everything.me is only sent a broadcast; no activity is opened.
            paramContext.sendBroadcast(localIntent8);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_go))) {
            // GO Launcher: the launch intent is looked up first, then the theme broadcast with
            // type 1 and pkgname is sent, and then the launcher is opened. Inspire, Solo and TSF
            // follow the same broadcast-then-open order.
            Intent localIntent9 = paramContext.getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex");
            Intent localIntent10 = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            localIntent10.putExtra("type", 1);
            localIntent10.putExtra("pkgname", paramContext.getPackageName());
            paramContext.sendBroadcast(localIntent10);
            paramContext.startActivity(localIntent9);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_inspire))) {
            Intent localIntent11 = paramContext.getPackageManager().getLaunchIntentForPackage("com.bam.android.inspirelauncher");
            Intent localIntent12 = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME");
            localIntent12.putExtra("icon_pack_name", paramContext.getPackageName());
            paramContext.sendBroadcast(localIntent12);
            paramContext.startActivity(localIntent11);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_kk))) {
            Intent localIntent13 = new Intent("com.kk.launcher.APPLY_ICON_THEME");
            localIntent13.putExtra("com.kk.launcher.theme.EXTRA_PKG", paramContext.getPackageName());
            // KK also receives the app's display name alongside the package name.
            localIntent13.putExtra("com.kk.launcher.theme.EXTRA_NAME", paramContext.getString(R.string.app_name));
            paramContext.startActivity(localIntent13);
        }
        else if ((paramString.equals(paramContext.getString(R.string.launcher_lucid))) || (paramString.equals(paramContext.getString(R.string.launcher_lucidpro)))) {
            Intent localIntent14 = new Intent("com.powerpoint45.action.APPLY_THEME");
            localIntent14.putExtra("icontheme", paramContext.getPackageName());
            paramContext.startActivity(localIntent14);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_next))) {
            Intent localIntent15 = paramContext.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher");
            // Next Launcher reuses the GO theme broadcast action and extras, but opens its own
            // package.
            Intent localIntent16 = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            localIntent16.putExtra("type", 1);
            localIntent16.putExtra("pkgname", paramContext.getPackageName());
            paramContext.sendBroadcast(localIntent16);
            paramContext.startActivity(localIntent15);
        }
        else if ((paramString.equals(paramContext.getString(R.string.launcher_nine))) || (paramString.equals(paramContext.getString(R.string.launcher_ninepro)))) {
            Intent localIntent17 = new Intent("com.gridappsinc.launcher.action.THEME");
            localIntent17.putExtra("iconpkg", paramContext.getPackageName());
            // The launch flag rides in the broadcast; this branch starts no activity itself.
            localIntent17.putExtra("launch", true);
            paramContext.sendBroadcast(localIntent17);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_nova))) {
            Intent localIntent18 = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
            localIntent18.setPackage("com.teslacoilsw.launcher");
            // Nova is told the pack uses the GO theme format, and setPackage restricts resolution
            // to the Nova package.
            localIntent18.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
            localIntent18.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", paramContext.getPackageName());
            localIntent18.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent18);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_solo))) {
            // Solo gets the package and app name by broadcast before its launcher is opened.
            Intent localIntent19 = paramContext.getPackageManager().getLaunchIntentForPackage("home.solo.launcher.free");
            Intent localIntent20 = new Intent("home.solo.launcher.free.APPLY_THEME");
            localIntent20.putExtra("EXTRA_PACKAGENAME", paramContext.getPackageName());
            localIntent20.putExtra("EXTRA_THEMENAME", paramContext.getString(R.string.app_name));
            paramContext.sendBroadcast(localIntent20);
            paramContext.startActivity(localIntent19);
        }
        else if ((paramString.equals(paramContext.getString(R.string.launcher_smart))) || (paramString.equals(paramContext.getString(R.string.launcher_smartpro)))) {
            Intent localIntent21 = new Intent("ginlemon.smartlauncher.setGSLTHEME");
            localIntent21.putExtra("package", paramContext.getPackageName());
            paramContext.startActivity(localIntent21);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_themer))) {
            // Themer and, further down, UniCon are only opened at their launcher activity; no
            // package name is passed to them.
            Intent localIntent22 = new Intent("android.intent.action.MAIN");
            localIntent22.addCategory("android.intent.category.LAUNCHER");
            localIntent22.setPackage("com.mycolorscreen.themer");
            paramContext.startActivity(localIntent22);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_tsf))) {
            // TSF's broadcast names ShellActivity explicitly and carries no extras; the shell's
            // launch intent is started after it.
            Intent localIntent23 = paramContext.getPackageManager().getLaunchIntentForPackage("com.tsf.shell");
            Intent localIntent24 = new Intent("android.intent.action.MAIN");
            localIntent24.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
            paramContext.sendBroadcast(localIntent24);
            paramContext.startActivity(localIntent23);
        }
        else if (paramString.equals(paramContext.getString(R.string.launcher_unicon))) {
            Intent localIntent25 = new Intent("android.intent.action.MAIN");
            localIntent25.addCategory("android.intent.category.LAUNCHER");
            localIntent25.setPackage("sg.ruqqq.IconThemer");
            paramContext.startActivity(localIntent25);
        }
    }
}
