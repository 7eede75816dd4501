package com.belrivio.kemala.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageView
import android.widget.Toast

import java.net.URL

/**
 * Downloads the image at one URL off the UI thread and shows it in imageView; a failed load shows
 * a short toast instead.
 */
class DownLoadImageTask     (internal val imageView: ImageView) : AsyncTask<String, Void, Bitmap>() {

    /*
           doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
        */
    override fun doInBackground(vararg urls: String): Bitmap? {
        // Only the first URL is used. Calling with no URL throws here, outside the try.
        val urlOfImage = urls[0]
        // Stays null if opening or decoding fails, and onPostExecute treats null as the error
        // case.
        var logo: Bitmap? = null
        try {
            val stream = URL(urlOfImage).openStream()
        /*
                decodeStream(InputStream is)
                    Decode an input stream into a bitmap; the stream is closed after it.
            */
            logo = stream.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) { // Catch the download exception
            e.printStackTrace()
        }

        return logo
    }

    /*
        onPostExecute(Result result)
            Runs on the UI thread after doInBackground(Params...).
    */
    override fun onPostExecute(result: Bitmap?) {
        if (result != null)
            imageView.setImageBitmap(result)
        else
            Toast.makeText(imageView.context, "Error get image", Toast.LENGTH_SHORT).show()
    }
}
