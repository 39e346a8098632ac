/*
 * Exception type for Stargate errors that carries its message as msg.
 */
package io.zennenex.stargate;

class StargateException(val msg: String) extends Exception(msg) {}
