/*
 * Register outcomes; REGISTER_SUCCESS carries the userId field set before posting.
 */
package io.quanorix.hashare.register;

enum RegisterState {

    NONE,

    REGISTERING,
    REGISTER_OK,
    REGISTER_INNER_ERROR,
    REGISTER_VERIFYCODE_WRONG,
    REGISTER_SUCCESS;

    public long userId;
}
