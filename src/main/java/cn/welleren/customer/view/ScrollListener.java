/*
 * An empty type; MyWebView keeps one in its scrollListener field.
 */
package cn.welleren.customer.view;

public interface ScrollListener {
}
