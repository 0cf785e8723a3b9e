package com.eg.hhsystem.hhsystem;

/**
 * The name the writing screens use for the same database connection as ConnectionClass.
 */
public class ConnectionClass1 extends ConnectionClass {
}
