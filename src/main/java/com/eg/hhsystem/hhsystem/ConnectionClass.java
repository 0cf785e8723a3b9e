package com.eg.hhsystem.hhsystem;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a connection to the app's database. The JDBC URL (server, database, user and password) is
 * the system property hhsystem.db.url, by default this machine's PostgreSQL database.
 */
public class ConnectionClass {
    public static final String DEFAULT_URL =
            "jdbc:postgresql://localhost:5432/hhsystem?user=hhsystem&password=hhsystem";

    // Returns null when the database cannot be reached; callers show their own error text
    public Connection CONN() {
        try {
            Class.forName("org.postgresql.Driver");
            return DriverManager.getConnection(System.getProperty("hhsystem.db.url", DEFAULT_URL));
        } catch (Exception ex) {
            Log.e("ConnectionClass", "no database connection: " + ex.getMessage());
            return null;
        }
    }

    // Closes a connection that CONN() gave, if any, on every path of a task; closing twice does nothing
    public static void close(Connection connection) {
        try {
            if (connection != null) connection.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
