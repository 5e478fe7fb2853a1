/*
 * Contract for fragments that handle the back action themselves, such as switching screens.
 */
package dev.bralato.gregbox

interface IOnBackPressed {
    fun onBackPressed()
}
