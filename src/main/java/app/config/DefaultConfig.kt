package app.config

/**
 * Its private constructor lets only code inside this class create instances.
 */
internal class DefaultConfig private constructor() : ConfigBase()
