package util

/** An 11-digit mobile number starting with 1. */
object PhoneValidator {
    private val pattern = Regex("^1\\d{10}$")

    @JvmStatic
    fun isValid(phone: String?): Boolean = phone != null && pattern.matches(phone)
}
