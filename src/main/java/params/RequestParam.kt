package params

/** One form field of a request to the API server. */
data class RequestParam(val key: String, val value: String)
