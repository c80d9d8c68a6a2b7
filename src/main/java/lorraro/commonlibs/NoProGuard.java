package lorraro.commonlibs;

/**
 * Marker for classes whose names and members must survive shrinking.
 */
public interface NoProGuard {
}
