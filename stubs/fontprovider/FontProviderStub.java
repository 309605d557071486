// Stands in for the downloadable-fonts provider (authority com.google.android.gms.fonts): one local font for any family.
package fontprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class FontProviderStub extends ContentProvider {

    /** Debian's fonts-dejavu-core. */
    static final File FONT_FILE = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The columns FontsContractCompat reads; one regular font (file 1) whatever the query names. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_id", "font_ttc_index",
                "font_variation_settings", "font_weight", "font_italic", "result_code"});
        // result_code 0 is FontsContract's RESULT_CODE_OK and 1 is its RESULT_CODE_FONT_NOT_FOUND,
        // so whether the request succeeds depends only on the local font file existing, not on the
        // family that was asked for.
        cursor.addRow(new Object[]{1L, 1L, 0, null, 400, 0, FONT_FILE.isFile() ? 0 : 1});
        return cursor;
    }

    /** content://authority/file/1 is the font file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"1".equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(FONT_FILE, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
