/*
 * Holds no members; it declares an empty final class only.
 */
package cn.welleren.customer;

public final class AppConstants {
}
