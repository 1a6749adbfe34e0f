package co.valmera.app.utils

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/** Fetches files the store page asks for into app storage, reporting progress in percent. */
object DownloadHelper {

    private val client = OkHttpClient()

    fun fileFor(context: Context, url: String, name: String?): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, name ?: url.substringAfterLast('/'))

    /** Blocking; throws on an HTTP error and leaves no partial file. */
    fun fetch(url: String, target: File, progress: (Int) -> Unit): File {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
            val body = response.body()!!
            val total = body.contentLength()
            target.parentFile?.mkdirs()
            val part = File(target.path + ".part")
            part.outputStream().use { out ->
                val input = body.byteStream()
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    done += n
                    if (total > 0) progress((done * 100 / total).toInt())
                }
            }
            part.renameTo(target)
        }
        return target
    }

    /** [fetch] on the io scheduler, its progress delivered on the main thread. */
    fun fetchAsync(url: String, target: File): Observable<Int> =
        Observable.create<Int> { e -> fetch(url, target) { e.onNext(it) }; e.onComplete() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** A finished system download: open the file. */
    fun handleDownloadedFile(url: String, context: Context, id: Long) {
        FileUtils.openFile(context, fileFor(context, url, null))
    }
}
