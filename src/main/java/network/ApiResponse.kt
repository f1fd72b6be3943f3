package network

/**
 * The server's reply envelope; callers read only its data.
 */
class ApiResponse<T>(val data: T? = null)
