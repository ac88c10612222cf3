/*
 * Streamable wrapper that lets an OperationInterruptedException be passed as a CORBA holder.
 * Reading, writing and type lookup all delegate to OperationInterruptedExceptionHelper, so the
 * holder only keeps the current value between calls.
 */
package com.renvaza.ihivision.model.corba.domain;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OperationInterruptedExceptionHolder
  implements Streamable {

  //  Instance variables
  public OperationInterruptedException value = null;

  //  Constructors
  public OperationInterruptedExceptionHolder() {
  }
  public OperationInterruptedExceptionHolder( final OperationInterruptedException initialValue) {
    value = initialValue;
  }

  public void _read( final InputStream i) {
    // Replaces whatever value held before with the exception unmarshalled from the stream.
    value = OperationInterruptedExceptionHelper.read(i);
  }
  public void _write( final OutputStream o) {
    OperationInterruptedExceptionHelper.write(o,value);
  }

  public TypeCode _type() {
    return OperationInterruptedExceptionHelper.type();
  }
}  // class OperationInterruptedExceptionHolder
