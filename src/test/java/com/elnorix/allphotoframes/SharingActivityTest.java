/*
 * Checks the sharing screen that is opened with the path of a saved picture. It checks that the
 * picture is shown, and that tapping an installed app's row sends an ACTION_SEND to that app with
 * the picture's content URI. It checks that the More row wraps that send in a chooser, and that
 * rows for apps that are not installed give only a toast. Both tests build the screen through
 * share(), so they start from the same saved file.
 */
package com.elnorix.allphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 9 and 11: sharing a saved picture, and rating from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingActivityTest extends Screens {

    private Activity share() throws Exception {
        // The file sits in MyPhotoFrames on external storage, and the content URI asserted below
        // names it as saved/Image-7.jpg, so this folder and name must agree with that assertion.
        File saved = png(new File(Environment.getExternalStorageDirectory(), "MyPhotoFrames/Image-7.jpg"), 50, 40);
        return start(new Intent(app, SharingActivity.class).putExtra("path", saved.getPath()));
    }

    /** An installed app gets the picture's content URI; More opens the chooser; Rate the store. */
    @Test
    public void shareSendsTheContentUriToTheApp() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with Robolectric's package manager is what lets the tv4 row see
        // the app as installed. Without it, that tap would give a toast, as the taps in the other
        // test do.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Activity sharing = share();
        // A width of 50 matches the width passed to png() in share(), which shows the screen
        // displays that saved file.
        assertEquals(50, ((BitmapDrawable) ((ImageView) sharing.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());

        sharing.findViewById(R.id.tv4).performClick();
        // getNextStartedActivity takes started intents one at a time, so each click is read back
        // before the next click is made.
        Intent send = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://com.elnorix.allphotoframes.fileprovider/saved/Image-7.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        sharing.findViewById(R.id.tv5).performClick();
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        assertRates(sharing);
    }

    /** A share target that is not installed is told with a toast, and nothing starts. */
    @Test
    public void missingAppIsToldToTheUser() throws Exception {
        Activity sharing = share();
        sharing.findViewById(R.id.tv2).performClick();
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        sharing.findViewById(R.id.tv3).performClick();
        assertEquals("Instagram is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
        // Nothing was started before these taps, so null here shows that neither tap started an
        // activity.
        assertNull(shadowOf(sharing).getNextStartedActivity());
    }
}
