/*
 * Holds a port number and an operator code as a fixed value pair. Both fields are final, and
 * equals and hashCode both use the two fields, so equal instances work as the same hash key.
 */
package com.renvaza.deviceMgmt.basedialog.data;

import java.util.Objects;

public class ACLPortObject
{
  /**
   * TCP or UDP port.
   */
  private final Integer port;

  /**
   * Operator of port, e.g less then, equal or any.
   */
  private final Integer operator;

  public ACLPortObject(final Integer port, final Integer operator)
  {
    this.port = port;
    this.operator = operator;
  }

  public Integer getPort()
  {
    return port;
  }

  public Integer getOperator()
  {
    return operator;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof ACLPortObject)
    {
      ACLPortObject other = (ACLPortObject) obj;
      return port.equals(other.port) && operator.equals(other.operator);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int hash = 3;
    // Example: port 80 with operator 1 gives 17*(17*3+80)+1 = 2228.
    hash = 17 * hash + Objects.hashCode(this.port);
    hash = 17 * hash + Objects.hashCode(this.operator);
    return hash;
  }
}
