package com.syrerio.managed.connectionpool;

/**
 * A pooled connection. close() hands it back to its ConnectionSource; killConnection() ends the
 * physical connection. The flag marks a connection that a release handed to a waiting thread.
 */
public abstract class PConnection
{
  protected ConnectionSource conSource;
  /**
   * Starts at creation time, so a connection never handed back counts as last used when it was
   * made.
   */
  protected long lastUsed = System.currentTimeMillis();
  /**
   * Starts false; only setFlagged changes it.
   */
  private boolean flagged = false;

  protected PConnection(ConnectionSource conSource)
  {
    // The source that close() hands the connection back to; with null, close() throws
    // NullPointerException.
    this.conSource = conSource;
  }

  /**
   * Returns the connection to the pool; it stays open for the next user.
   */
  public void close()
  {
    // Stamped before the release, so the pool already sees the return time when it handles the
    // connection.
    lastUsed = System.currentTimeMillis();
    conSource.releaseConnection(this);
  }

  /**
   * Closes the physical connection.
   */
  public abstract void killConnection();

  /**
   * @return true if the physical connection still works
   */
  public abstract boolean goodConnection();

  /**
   * @return the time (ms) the connection was last handed back to the pool
   */
  public long getLastUsed()
  {
    return lastUsed;
  }

  public boolean isFlagged()
  {
    return flagged;
  }

  public void setFlagged(boolean flagged)
  {
    this.flagged = flagged;
  }
}
