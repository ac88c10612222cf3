package com.renvaza.common.utils.async;

/**
 * Receives the result of an asynchronous operation.
 *
 * @param <T> the type of the result
 */
public interface GenericDataListener<T> {

  /** Called once with the result, null when there is none (e.g. no answer). */
  void dataReceived(T data);
}
