/*
 * Event that holds a single mutable enabled flag, built on EmptyBase.
 */
package app.event

import app.base.EmptyBase

class FlagEvent(
    var enabled: Boolean
) : EmptyBase()
