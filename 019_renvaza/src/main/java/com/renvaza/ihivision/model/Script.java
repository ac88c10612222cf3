package com.renvaza.ihivision.model;

/**
 * A named CLI script that tasks run on devices.
 */
public class Script extends AbstractPersistable {
  /** the name of the default script that shows the running configuration of a Platform4 device */
  public static final String NamePlatform4ShowRunningConfig = "Platform4: show running-config";

  private long scriptId;
  private String name = "";
  private String content = "";

  public Script() {
  }

  public Script(long scriptId, String name, String content) {
    this.scriptId = scriptId;
    this.name = name;
    this.content = content;
  }

  @Override
  public long getDbId() {
    return this.scriptId;
  }

  @Override
  public void setDbId(long dbId) {
    this.scriptId = dbId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
