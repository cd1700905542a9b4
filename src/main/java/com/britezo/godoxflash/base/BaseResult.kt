/*
 * Mutable generic holder pairing a payload with a code, success flag and message.
 */
package com.britezo.godoxflash.base

data class BaseResult<T>(var code: Int, var status: Boolean, var data: T, var msg: String)
