package com.solvevik.app.content

import java.io.Serializable

/** A chest item of a kid that no longer shares with the viewer. */
class ChestItems : Serializable
