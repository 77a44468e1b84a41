package com.cyvilia.sgcheckpoint;

public final class Manifest {
  /** Permissions declared in the Manifest. */
  public static final class permission {
    /**
     * Full permission name as a string; it must match the declared permission exactly.
     */
    public static final String C2D_MESSAGE="com.appmaker.sgcheckpoint.permission.C2D_MESSAGE";
  }
}
