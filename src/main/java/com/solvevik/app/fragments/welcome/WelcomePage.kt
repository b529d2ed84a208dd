/*
 * Holds one tutorial page's title, subtitle and drawable resource id.
 */
package com.solvevik.app.fragments.welcome

class WelcomePage(var title:String, var subtitle:String, var image:Int) {


}
