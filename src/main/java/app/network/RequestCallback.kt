package app.network

/** Answers of [UrlRequest], delivered on the main thread. */
interface RequestCallback {
    fun onResult(key: String, result: String)

    fun onError(key: String, error: String, errorCode: Int)
}
