/*
 * Wraps one static JDBC connection to MySQL shared by the plugin classes. The constructor opens it
 * from config values, and callers check sqlConnection for null before querying. Query runs
 * statements whose results are not needed. QueryWithResult returns scrollable rows whose statement
 * the caller must close, and GetNumRows counts them.
 */
package ValdeFen.glSurvival;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringEscapeUtils;

public class glSurvivalSQL
{
	public static Connection sqlConnection = null;
	
	public glSurvivalSQL(String host, String port, String user, String password, String database)
	{
		try
		{
			// If getConnection throws, the field keeps its earlier value, which is null on first
			// use.
			sqlConnection = DriverManager.getConnection("jdbc:mysql://"  + host + ":" + port + "/" + database + "?autoReconnect=true&user=" + user + "&password=" + password);
			if (sqlConnection != null)
				glSurvival.log.info("Polaczenie z baza danych zakonczone pomyslnie!");
			else
				glSurvival.log.info("Blad w polaczeniu z baza danych!");
		} catch (Exception e)
		{
			glSurvival.log.info("Wystapil blad w polaczeniu z baza danych (" + e.getMessage() + ")");
		}
	}
	
	public boolean Query(String query)
	{
		boolean state = false;
		try
		{
			PreparedStatement st = sqlConnection.prepareStatement(query);
			// execute() returns true only when the statement produced a result set, so DDL and
			// updates give false, as do failures.
			state = st.execute();
			st.close();
		} catch (SQLException e)
		{
			glSurvival.log.info("Wystapil problem w wykonywaniu zapytania \"" + query + "\":");
			glSurvival.log.info(e.getMessage());
		}
		
		return state;
	}
	
	public ResultSet QueryWithResult(String query)
	{
		ResultSet result = null;
		try
		{
			// Scroll-insensitive so GetNumRows can move back with first().
			Statement st = sqlConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			result = st.executeQuery(query);
		} catch (SQLException e)
		{
			glSurvival.log.info("Wystapil problem w wykonywaniu zapytania \"" + query + "\":");
			glSurvival.log.info(e.getMessage());
		}
		
		return result;
	}
	
	public int GetNumRows(ResultSet result)
	{
		int iRows = 0;
		
		try
		{
			while( result.next() )
				iRows++; 
	 
	          // On an empty set first() finds no row, and the count stays 0.
	          result.first();
		} catch (SQLException e)
		{
			return iRows;
		}
	    
		return iRows;
	}
	
	public String EscapeString(String string)
	{
		return StringEscapeUtils.escapeSql(string.replace("\\", "\\\\"));
	}
}
