/*
 * Opens the APK as a zip and returns the rest of the first entry name that has the prefix; for
 * example, META-INF/channel_abc gives abc. use closes the file even on a throw.
 */
package channel

import java.io.File
import java.util.zip.ZipFile

/** Reads the channel an APK was packed for, from its META-INF/channel_<name> entry. */
object ChannelReader {
    private const val PREFIX = "META-INF/channel_"

    class ChannelInfo(val channel: String)

    /** Throws when the APK carries no channel entry. */
    @JvmStatic
    fun read(apk: File): ChannelInfo = ZipFile(apk).use { zip ->
        zip.entries().asSequence().map { it.name }.firstOrNull { it.startsWith(PREFIX) }
            ?.let { ChannelInfo(it.removePrefix(PREFIX)) } ?: throw IllegalStateException("no channel in $apk")
    }
}
