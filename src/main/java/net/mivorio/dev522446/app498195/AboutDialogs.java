package net.mivorio.dev522446.app498195;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogs {

    /**
     * Returns the dialog without showing it. Building and inflating through the same wrapper gives
     * the dialog and its view the AboutDialog style.
     */
    static AlertDialog createAboutDialog(Context context) {
        String titleText = context.getString(R.string.about_dialog_title, new Object[] { context.getString(R.string.app_name) });

        ContextThemeWrapper wrapper = new ContextThemeWrapper(context,
            R.style.AboutDialog);

        View aboutView = View.inflate(wrapper, R.layout.about_dialog, null);

        TextView version = (TextView)aboutView.findViewById(R.id.app_version);
        if (version != null) {
            // Passing the result through Html.fromHtml renders markup in the resource or version
            // name instead of showing it literally.
            version.setText(Html.fromHtml(context.getString(
                R.string.about_dialog_app_version, new Object[] {
                    getAppVersion(context)
                })));
        }

        TextView developer = (TextView)aboutView.findViewById(R.id.app_developer);
        if (developer != null) {
            // LinkMovementMethod is what makes the anchor in the formatted text respond to taps;
            // setText alone would render it without making it clickable.
            developer.setMovementMethod(LinkMovementMethod.getInstance());

            developer.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by,

   new Object[] { "<b><a href=\"http://www.devprofiles.example/profiles/sampledev\">sampledev</a></b>"
            })));

            // The row is made visible explicitly, so it shows even if the layout declares it
            // hidden.
            developer.setVisibility(View.VISIBLE);
        }

        TextView build = (TextView)aboutView.findViewById(R.id.build_version);
        if (build != null) {
            build.setText(context.getString(R.string.about_dialog_build_version, new Object[] {
                "4.6.0/332"
            }));
        }

        TextView copyright = (TextView)aboutView.findViewById(R.id.copyright);
        if (copyright != null) {
            copyright.setText(context.getString(R.string.about_dialog_copyright, new Object[] {
                "2016"
            }));
        }

        // create on-click listener for links
        AboutLinkClickListener cl = new AboutLinkClickListener(context);

        // The separator, the custom text and the analytics notice are hidden unconditionally.
        View breaker = aboutView.findViewById(R.id.about_separator);
        if (breaker != null)
            breaker.setVisibility(View.GONE);

        TextView mivorio_blurb = (TextView)aboutView.findViewById(R.id.about_mivorio);
        if (mivorio_blurb != null) {
            mivorio_blurb.setMovementMethod(LinkMovementMethod.getInstance());
            
            String mivorio_html = context.getString(R.string.about_dialog_mivorio_blurb,
                    new Object[] { "<b><a href=\"http://www.devprofiles.example/profiles/sampledev\">Mivorio</a></b>"
            });

            mivorio_blurb.setText(Html.fromHtml(mivorio_html));
        }

        View mivorio_logo = aboutView.findViewById(R.id.mivorio_logo);
        if (mivorio_logo != null)
            mivorio_logo.setOnClickListener(cl);

        View mivorio_banner = aboutView.findViewById(R.id.mivorio_banner);
        if (mivorio_banner != null)
            mivorio_banner.setOnClickListener(cl);

        TextView custom = (TextView)aboutView.findViewById(R.id.custom_text);
        if (custom != null)
            custom.setVisibility(View.GONE);

        AppTracker.isEnabled();
        View analytics = aboutView.findViewById(R.id.analytics_notice);
        if (analytics != null)
            analytics.setVisibility(View.GONE);

        // A null positive-button listener leaves OK with its default behavior of dismissing the
        // dialog.
        return new AlertDialog.Builder(wrapper)
            .setTitle(titleText)
            .setView(aboutView)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
    }

    /**
     * Reads versionName for this package; on NameNotFoundException the empty initial label is
     * returned, so the version line is formatted with an empty argument.
     */
    private static String getAppVersion(Context context)
    {
        String label = "";
        try
        {
            label = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        }
        catch (PackageManager.NameNotFoundException exception)
        {
        }
        return label;
    }
}
