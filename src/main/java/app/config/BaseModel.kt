/*
 * Empty open class with no members; subclasses inherit nothing from it.
 */
package app.config

open class BaseModel
