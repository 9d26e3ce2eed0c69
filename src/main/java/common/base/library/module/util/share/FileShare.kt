// The app's FileShare: the platform's
// share sheet for several files, handed out through the app's FileProvider (<package>.fileprovider).
package common.base.library.module.util.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileShare {
    fun shareFiles(context: Context, files: List<File>) {
        // An empty list opens no chooser.
        if (files.isEmpty()) return
        // Every file must lie where the provider shares paths, or getUriForFile throws
        // IllegalArgumentException.
        val uris = ArrayList<Uri>(files.map { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) })
        val send = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
    }
}
