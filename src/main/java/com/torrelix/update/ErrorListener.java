package com.torrelix.update;

/**
 * Listener type of an UpdateRequest field. UpdateRequest has no setter for it and nothing calls a
 * member of it, so it declares none; UpdateTask shows the result itself.
 */
public interface ErrorListener {
}
