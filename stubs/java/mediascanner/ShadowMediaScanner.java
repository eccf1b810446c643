// Stand-in for the device's media scanner, which Robolectric's media provider can't answer.
package mediascanner;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35 scans the file:// EXTRA_OUTPUT of an app below targetSdk 30 when it starts the camera
 * and puts the scan's Uri in its place: the file stays where the camera writes it.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner {

	@Implementation
	protected static Uri scanFile(ContentResolver resolver, File file) {
		return Uri.fromFile(file);
	}
}
