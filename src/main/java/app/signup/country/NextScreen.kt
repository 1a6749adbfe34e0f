/*
 * Lists two next-screen choices: OPEN_OTP and OPEN_HOME.
 */
package app.signup.country

enum class NextScreen {
    OPEN_OTP,
    OPEN_HOME
}
