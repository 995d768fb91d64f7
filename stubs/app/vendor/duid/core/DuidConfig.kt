/*
 * Stand-in for the configuration of the outside device-id (DUID) SDK. While enabled is false,
 * DuidUtil hands its callbacks a null result instead of an id.
 */
package vendor.duid.core

object DuidConfig {

    @JvmStatic
    var enabled: Boolean = false
}
