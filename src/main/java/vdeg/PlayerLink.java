/*
 * A video player type that adds no members of its own.
 */
package vdeg;

public interface PlayerLink extends VideoPlayer {
}
