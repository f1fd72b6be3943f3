// Stand-in for the Selnodex paywall SDK (a billing service, not served here): its error type.
package com.selnodex.errors

class SelnodexError(message: String) : Exception(message)
