package app.channel

import platform.Brightness

/** The system bar colours and icon styles that SystemChrome.setSystemUIOverlayStyle asks for. */
data class SystemOverlayStyle(
  val statusBarColor: Int?,
  val statusBarIconBrightness: Brightness?,
  val systemStatusBarContrastEnforced: Boolean?,
  val systemNavigationBarColor: Int?,
  val systemNavigationBarIconBrightness: Brightness?,
  val systemNavigationBarDividerColor: Int?,
  val systemNavigationBarContrastEnforced: Boolean?
)
