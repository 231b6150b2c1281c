/*
 * Event object that carries no data, built on EmptyBase like the others.
 */
package app.event

import app.base.EmptyBase

class EmptyEvent : EmptyBase()
