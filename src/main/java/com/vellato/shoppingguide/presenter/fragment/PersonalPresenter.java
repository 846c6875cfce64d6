/*
 * Implements the personal tab's actions against PersonalView. It shows the cache size and the
 * installed version, clears the cache directory, shares text, opens server pages in a browser and
 * asks the server for a newer version. Every entry point first asks the view for its activity and
 * does nothing when that is null. The update callback asks again because its answer arrives later
 * on the main thread. Recursive helpers walk the cache directory both to measure it and to empty
 * it.
 */
package com.vellato.shoppingguide.presenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dataoke.shoppingguide.app651322.R;
import com.vellato.shoppingguide.presenter.fragment.contract.PersonalContract;
import com.vellato.shoppingguide.ui.fragment.view.PersonalView;
import com.vellato.shoppingguide.util.log.LogUtils;
import com.vellato.shoppingguide.util.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * 个人Tab页：缓存、版本、分享、检查更新和网页
 */
public class PersonalPresenter implements PersonalContract {

    private final PersonalView view;

    public PersonalPresenter(PersonalView view) {
        this.view = view;
    }

    @Override
    public void loadPersonalData() {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        showCacheSize(activity);
        view.getVersionNameView().setText(versionName(activity));
        view.getVersionLayout().setVisibility(View.VISIBLE);
        view.getTopLogoView().setImageResource(R.drawable.ic_logo);
    }

    @Override
    public void openWebView(int type) {
        Activity activity = view.getHostActivity();
        if (activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ServerApi.url(activity, "web?type=" + type))));
        }
    }

    @Override
    public void clearCache() {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        // Only the directory's contents are deleted and the cache directory itself stays; the size
        // is then measured again so the label shows what is left.
        deleteContents(activity.getCacheDir());
        showCacheSize(activity);
        Toast.makeText(activity, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void share() {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }

    /**
     * 向服务器请求最新版本：更新的版本给出下载地址，否则提示已是最新
     */
    @Override
    public void checkUpdate() {
        Activity activity = view.getHostActivity();
        if (activity == null) {
            return;
        }
        ServerApi.get(activity, "version", new ServerApi.Callback() {
            @Override
            public void onResult(String body) {
                // Reads the activity again instead of reusing the outer one, so a screen that
                // closed while the request ran is skipped.
                final Activity activity = view.getHostActivity();
                if (activity == null) {
                    return;
                }
                try {
                    // A null body becomes an empty string, which JSONObject rejects. An
                    // unreachable server, a malformed reply and a missing url or name key
                    // therefore all end in the server_unreachable toast.
                    JSONObject latest = new JSONObject(body == null ? "" : body);
                    // Read before the version comparison, so a reply without url fails the whole
                    // check even when no dialog would be shown.
                    final String url = latest.getString("url");
                    // Compares part by part as numbers: latest "1.10" against installed "1.9"
                    // compares 10 with 9 and offers the download.
                    if (!isNewer(latest.getString("name"), versionName(activity))) {
                        Toast.makeText(activity, R.string.latest_version, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.new_version, latest.getString("name")))
                            .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                } catch (JSONException e) {
                    Toast.makeText(activity, R.string.server_unreachable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void openTradePage(int type) {
        openWebView(type);
    }

    private void showCacheSize(Activity activity) {
        float size = sizeOf(activity.getCacheDir());
        // The threshold is 1024*1024 bytes: 512000 bytes shows as 500.0KB and 3145728 shows as
        // 3.0MB; Locale.US keeps the decimal point a dot.
        view.getCacheSizeView().setText(size < 1024 * 1024
                ? String.format(Locale.US, "%.1fKB", size / 1024)
                : String.format(Locale.US, "%.1fMB", size / 1024 / 1024));
    }

    /**
     * Returns an empty string when the package manager cannot find this app's own package.
     */
    private static String versionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("version: " + e);
            return "";
        }
    }

    /**
     * 按点分的数字比较版本名
     */
    private static boolean isNewer(String latest, String installed) {
        // split takes a regex, so the dot is escaped. Missing trailing parts count as zero, so
        // "1.2" against "1.2.0" returns false, while "2.0.1" against "2.0" gets 1 - 0 = 1 at the
        // third part and returns true.
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static long sizeOf(File file) {
        // A file adds its length and a directory adds nothing itself; listFiles returns null for
        // plain files, which ends the recursion.
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because File.delete does not remove a directory that
                // still has contents.
                child.delete();
            }
        }
    }
}
