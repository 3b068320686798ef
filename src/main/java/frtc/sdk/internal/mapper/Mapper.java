/*
 * Declares no members; the private constructor stops any other class from creating an instance.
 */
package frtc.sdk.internal.mapper;

public class Mapper {

    private Mapper() {
    }

}
