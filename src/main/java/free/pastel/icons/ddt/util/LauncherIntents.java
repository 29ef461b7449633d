package free.pastel.icons.ddt.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import free.pastel.icons.ddt.AnalyticsTrackers;
import free.pastel.icons.ddt.R;

public final class LauncherIntents {
    public static Context appContext;

    /**
     * Only whether the lookup throws matters: a null PackageManager still reports "installed". The
     * text comes from string resources.
     */
    public static String getInstallStatus(Context context, String packageName)
    {
        // Stored in a static field, which then holds the last context passed in.
        appContext = context;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null)
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return context.getResources().getString(R.string.installed);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return context.getResources().getString(R.string.notinstalled);
        }
    }

    public static void applyIconPack(Context context, String launcherName)
    {
        // Runs first, for every name, including one that matches no branch below.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP).send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("Apply", "launcher").setLabel(launcherName).build());
        // Names are compared to localized string resources, so callers must pass the exact
        // resource text. A name matching none does nothing after the tracking call.
        if (launcherName.equals(context.getString(R.string.launcher_action))) {
            // getLaunchIntentForPackage returns null for a package that isn't installed, so this
            // branch and the others using it expect the launcher to be present.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.actionlauncher.playstore");
            launchIntent.putExtra("apply_icon_pack", context.getPackageName());
            context.startActivity(launchIntent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_adw))) {
            Intent intent = new Intent("org.adw.launcher.SET_THEME");
            intent.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivity throws ActivityNotFoundException when no app handles the action.
            // Nothing in this method catches it.
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_adwex))) {
            Intent intent = new Intent("org.adw.launcher.SET_THEME");
            intent.putExtra("org.adw.launcher.theme.NAME", context.getPackageName());
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_apex))) {
            Intent intent = new Intent("com.anddoes.launcher.SET_THEME");
            intent.putExtra("com.anddoes.launcher.THEME_PACKAGE_NAME", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_atom))) {
            Intent intent = new Intent("com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS");
            // Setting the package limits delivery to that one app.
            intent.setPackage("com.dlto.atom.launcher");
            intent.putExtra("packageName", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_aviate))) {
            Intent intent = new Intent("com.tul.aviate.SET_THEME");
            intent.putExtra("THEME_PACKAGE", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_cm12))) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("org.cyanogenmod.theme.chooser", "org.cyanogenmod.theme.chooser.ChooserActivity"));
            intent.putExtra("pkgName", context.getPackageName());
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_everythingme))) {
            Intent intent = new Intent("me.everything.launcher.SET_THEME");
            intent.putExtra("me.everything.launcher.PACKAGE", context.getPackageName());
            // Broadcast only: no activity is opened for this launcher.
            context.sendBroadcast(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_go))) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.gau.go.launcherex");
            Intent intent = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            intent.putExtra("type", 1);
            intent.putExtra("pkgname", context.getPackageName());
            // The theme broadcast goes out before the launcher is opened. The Next branch uses the
            // same action and extras.
            context.sendBroadcast(intent);
            context.startActivity(launchIntent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_inspire))) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.bam.android.inspirelauncher");
            Intent intent = new Intent("com.bam.android.inspirelauncher.action.ACTION_SET_THEME");
            intent.putExtra("icon_pack_name", context.getPackageName());
            context.sendBroadcast(intent);
            context.startActivity(launchIntent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_kk))) {
            Intent intent = new Intent("com.kk.launcher.APPLY_ICON_THEME");
            intent.putExtra("com.kk.launcher.theme.EXTRA_PKG", context.getPackageName());
            intent.putExtra("com.kk.launcher.theme.EXTRA_NAME", context.getString(R.string.app_name));
            context.startActivity(intent);
        }
        else if ((launcherName.equals(context.getString(R.string.launcher_lucid))) || (launcherName.equals(context.getString(R.string.launcher_lucidpro)))) {
            Intent intent = new Intent("com.powerpoint45.action.APPLY_THEME");
            intent.putExtra("icontheme", context.getPackageName());
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_next))) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.gtp.nextlauncher");
            Intent intent = new Intent("com.gau.go.launcherex.MyThemes.mythemeaction");
            intent.putExtra("type", 1);
            intent.putExtra("pkgname", context.getPackageName());
            context.sendBroadcast(intent);
            context.startActivity(launchIntent);
        }
        else if ((launcherName.equals(context.getString(R.string.launcher_nine))) || (launcherName.equals(context.getString(R.string.launcher_ninepro)))) {
            Intent intent = new Intent("com.gridappsinc.launcher.action.THEME");
            intent.putExtra("iconpkg", context.getPackageName());
            intent.putExtra("launch", true);
            // Broadcast only. The "launch" extra is passed to the receiver, and no activity is
            // started here.
            context.sendBroadcast(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_nova))) {
            Intent intent = new Intent("com.teslacoilsw.launcher.APPLY_ICON_THEME");
            intent.setPackage("com.teslacoilsw.launcher");
            intent.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
            intent.putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_solo))) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("home.solo.launcher.free");
            Intent intent = new Intent("home.solo.launcher.free.APPLY_THEME");
            intent.putExtra("EXTRA_PACKAGENAME", context.getPackageName());
            intent.putExtra("EXTRA_THEMENAME", context.getString(R.string.app_name));
            context.sendBroadcast(intent);
            context.startActivity(launchIntent);
        }
        else if ((launcherName.equals(context.getString(R.string.launcher_smart))) || (launcherName.equals(context.getString(R.string.launcher_smartpro)))) {
            Intent intent = new Intent("ginlemon.smartlauncher.setGSLTHEME");
            intent.putExtra("package", context.getPackageName());
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_themer))) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage("com.mycolorscreen.themer");
            // Only opens the app's launcher entry. No package name is passed.
            context.startActivity(intent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_tsf))) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.tsf.shell");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.tsf.shell", "com.tsf.shell.ShellActivity"));
            // The component intent is broadcast, then the app's own launch intent is started.
            context.sendBroadcast(intent);
            context.startActivity(launchIntent);
        }
        else if (launcherName.equals(context.getString(R.string.launcher_unicon))) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage("sg.ruqqq.IconThemer");
            context.startActivity(intent);
        }
    }
}
