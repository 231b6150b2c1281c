/*
 * Same shape as FlagEvent: an EmptyBase event holding one mutable enabled flag.
 */
package app.event

import app.base.EmptyBase

class ToggleEvent(
    var enabled: Boolean
) : EmptyBase()
