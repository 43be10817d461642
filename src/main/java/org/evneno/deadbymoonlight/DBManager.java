/*
 * Wraps an embedded H2 database, opening a fresh connection through getConnection for each
 * operation with the account that loadAccount reads. Each game type gets its own table with one
 * row per finished match; recordGameResult appends those rows and getGameResult sums them. Blood
 * points live in the static points map: createBloodpointsTable fills it from the Bloodpoints
 * table, addPoint changes only the map, and updatePointsDB writes the whole map back. loadAccount
 * should run before the first connection, and createBloodpointsTable before getPoints, or lookups
 * see an empty map.
 */
package org.evneno.deadbymoonlight;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.evneno.deadbymoonlight.game.AccessorDB;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.util.GameQueryResult;
import org.evneno.deadbymoonlight.util.GameResult;

public final class DBManager {

    /**
     * Blood point cache keyed by the player's UUID string without dashes, the same form stored in
     * Bloodpoints.PlayerUUID; changes reach the database only through updatePointsDB.
     */
    private static HashMap<String, Integer> points = new HashMap<>();

    /**
     * The database account, read from config/database.yml by loadAccount. The defaults are the
     * account the database files were made with.
     */
    private static String user = "root";
    private static String password = "password";

    static{
        // Runs when DBManager is first loaded, so the AccessorDB instance is set only once
        // something has touched this class.
        AccessorDB.setInstance(new AccessorDBImpl());
    }

    /**
     * Gets the aggregate results of a type of Game.
     *
     * @return The results of the game
     */
    public static GameQueryResult getGameResult(String name) {
        // One counter per column of the game table, filled by summing or counting across all rows.
        Connection connection = getConnection();
        int gamesPlayed = 0;
        int survived = 0;
        int sacrificed = 0;
        int left = 0;
        int generatorSpawned = 0;
        int generatorToRepair = 0;
        int generatorRepaired = 0;
        int gatesPowered = 0;
        int gateExit = 0;
        int hatchExit = 0;
        int killerLeftExit = 0;
        int hatchSpawned = 0;
        int hatchClosed = 0;
        int chestSpawned = 0;
        int chestOpened = 0;

        GameQueryResult gameQueryResult = null;

        try {
            Statement statement = connection.createStatement();
            // Column 1 is the IDENTITY id, so the reads below start at index 2 and follow the
            // column order of createGamesTable; for example, two rows with Survived 3 and 1 give
            // gamesPlayed 2 and survived 4.
            ResultSet resultSet = statement.executeQuery("SELECT * FROM " + name);
            while (resultSet.next()) {
                gamesPlayed++;
                survived += resultSet.getInt(2);
                sacrificed += resultSet.getInt(3);
                left += resultSet.getInt(4);
                generatorSpawned += resultSet.getInt(5);
                generatorToRepair += resultSet.getInt(6);
                generatorRepaired += resultSet.getInt(7);
                // BIT columns are counted as the number of games where the flag was set, not
                // summed as numbers.
                if (resultSet.getBoolean(8)) gatesPowered++;
                gateExit += resultSet.getInt(9);
                hatchExit += resultSet.getInt(10);
                killerLeftExit += resultSet.getInt(11);
                if (resultSet.getBoolean(12)) hatchSpawned++;
                if( resultSet.getBoolean(13)) hatchClosed++;
                chestSpawned += resultSet.getInt(14);
                chestOpened += resultSet.getInt(15);
            }
            gameQueryResult = new GameQueryResult(gamesPlayed, survived, sacrificed, left, generatorSpawned, generatorToRepair, generatorRepaired, gatesPowered, gateExit, hatchExit, killerLeftExit, hatchSpawned, hatchClosed, chestSpawned, chestOpened);
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
            // If the query throws, gameQueryResult is still null and that null is what the caller
            // gets.
            return gameQueryResult;
        }
    }

    /**
     * Writes the GameResult into the relevant database table.
     *
     * @param result The game's result
     */
    static void recordGameResult(GameResult result) {
        Connection connection = getConnection();
        try {
            // The VALUES list is the result's string form, so it must hold fourteen
            // comma-separated values in the order of the column list above; the id column fills
            // itself.
            PreparedStatement statement = connection.prepareStatement("INSERT INTO " + result.getGame().getName() + "(Survived, Sacrificed, LeftGame, GeneratorSpawned, GeneratorToRepair, GeneratorRepaired, GatesPowered, GateExit, HatchExit, KillerLeftExit, HatchSpawned, HatchClosed, ChestSpawned, ChestOpened)\nVALUES (" + result + ");");
            statement.executeUpdate();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * Attempts to create a table in the database for the corresponding Game.
     * If a table exists for the Game, nothing is created.
     *
     * @param game The game to create the table for
     */
    static void createGamesTable(Game game) {
        // The table is created on a separate thread, so this method returns before the table
        // exists and nothing here waits for it.
        new Thread(() -> {
            Connection connection = getConnection();
            try {
                // Column order here fixes the indexes read in getGameResult, so adding or moving a
                // column means changing both.
                PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS " + game.getName() + "(id IDENTITY PRIMARY KEY, Survived INTEGER, Sacrificed INTEGER, LeftGame INTEGER, GeneratorSpawned INTEGER, GeneratorToRepair INTEGER, GeneratorRepaired INTEGER, GatesPowered BIT, GateExit INTEGER, HatchExit INTEGER, KillerLeftExit INTEGER, HatchSpawned BIT, HatchClosed BIT, ChestSpawned INTEGER, ChestOpened INTEGER)");
                statement.executeUpdate();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            } finally {
                try {
                    connection.close();
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Creates the "MatchHistory" table, if it does not exist already.
     */
    static void createMatchHistoryTable(){
        Connection connection = getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS MatchHistory(id IDENTITY PRIMARY KEY, PlayerUUID VARCHAR(255), ArenaName VARCHAR(255), GameId INTEGER, IsKiller BIT, Result TINYINT, Points INTEGER)");
            statement.executeUpdate();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * Creates the table if needed, then loads every stored row into the points cache; a key
     * already in the cache is overwritten by the stored value.
     */
    static void createBloodpointsTable(){
        Connection connection = getConnection();
        try{
            PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS Bloodpoints(PlayerUUID VARCHAR(32) PRIMARY KEY, Points INTEGER)");
            statement.executeUpdate();
        }catch (SQLException throwables){
            throwables.printStackTrace();
        }finally{
            try{
                connection.close();
            }catch (SQLException throwables){
                throwables.printStackTrace();
            }
        }
        // The first connection is closed above, so the read uses a second one.
        connection = getConnection();
        try{
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM Bloodpoints");
            ResultSet rs = statement.executeQuery();
            while(rs.next()){
                points.put(rs.getString(1), rs.getInt(2));
            }
        }catch (SQLException throwables){
            throwables.printStackTrace();
        }finally{
            try{
                connection.close();
            }catch (SQLException throwables){
                throwables.printStackTrace();
            }
        }
    }

    /**
     * Gets blood points associated with a player. Dashes ("-") are removed from the UUID for the lookup.
     * Returns -1 if not valid
     *
     * @param uuid The UUID of the player
     * @return The points (or -1)
     */
    public static int getPoints(UUID uuid){
        // A UUID string is 36 characters with four dashes; removing them leaves the 32 characters
        // that fit PlayerUUID VARCHAR(32).
        String key = uuid.toString().replaceAll("-", "");
        if(points.containsKey(key)) return points.get(key);
        else return -1;
    }

    /**
     * Reads the table directly and ignores the cache, so it can differ from getPoints until
     * updatePointsDB runs.
     */
    static int getPointsFromDB(UUID uuid){
        Connection connection = getConnection();
        try{
            String s = uuid.toString().replaceAll("-", "");
            // A scroll-insensitive result set is needed so last() and first() can move the cursor
            // to count rows.
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM Bloodpoints WHERE PlayerUUID='" + s + "';", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = statement.executeQuery();
            int rowcount = 0;
            // last() returns false on an empty result, leaving rowcount at 0 so the method returns
            // -1; PlayerUUID is the primary key, so at most one row matches.
            if (rs.last()) {
                rowcount = rs.getRow();
            }
            if(rowcount > 0){
                rs.first();
                return rs.getInt(2);
            }
            return -1;
        }catch (SQLException throwables){
            throwables.printStackTrace();
        }finally{
            try{
                connection.close();
            }catch (SQLException throwables){
                throwables.printStackTrace();
            }
        }
        // Reached only after an SQLException, giving the same -1 as a missing player.
        return -1;
    }

    /**
     * Updates only the cache; the change is lost unless updatePointsDB runs later.
     */
    static void addPoint(UUID uuid, int amount){
        int prev = getPoints(uuid);
        // The -1 meaning no entry becomes 0, so a new player adding 50 gets 50, while one holding
        // 120 gets 170.
        if(prev == -1) prev++;
        prev += amount;
        String key = uuid.toString().replaceAll("-", "");
        if(points.containsKey(key)) points.replace(key, prev);
        else points.put(key, prev);
    }

    /**
     * Empties the table, then inserts every cached entry, so the table mirrors the cache. Both run
     * in one transaction: if an insert fails or the server stops first, the stored points stay.
     */
    static void updatePointsDB(){
        Connection connection = getConnection();
        try{
            // With auto-commit off, the delete and the inserts below are only kept by the commit
            // at the end.
            connection.setAutoCommit(false);
            PreparedStatement preparedStatement = connection.prepareStatement("DELETE FROM Bloodpoints");
            preparedStatement.executeUpdate();
            // One prepared statement is reused for every key, with both parameters reset before
            // each insert.
            preparedStatement = connection.prepareStatement("INSERT INTO Bloodpoints VALUES(?, ?)");
            for(String key : points.keySet()){
                preparedStatement.setString(1, key);
                preparedStatement.setInt(2, points.get(key));
                preparedStatement.executeUpdate();
            }
            connection.commit();
        }catch (SQLException throwables){
            throwables.printStackTrace();
        }finally{
            try{
                // Closing without a commit rolls back, so a failed save leaves the table as it was.
                connection.close();
            }catch (SQLException throwables){
                throwables.printStackTrace();
            }
        }
    }

    /**
     * Reads the database account from config/database.yml, writing the current one there when a
     * key is missing.
     */
    static void loadAccount(File dataFolder) {
        // The path is relative to the plugin's data folder; a missing file loads as an empty
        // configuration, so both defaults get written out.
        File file = new File(dataFolder, "config/database.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Reads the stored value, falling back to the current field, assigns it to the field and
        // writes it back; a file holding only user "admin" leaves user as admin, keeps password at
        // its default and saves both keys.
        yaml.set("user", user = yaml.getString("user", user));
        yaml.set("password", password = yaml.getString("password", password));
        try {
            yaml.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a connection with the H2 database.
     *
     * @return The active connection
     */
    static Connection getConnection() {
        try {
            // Loading the class makes the H2 driver available to DriverManager.
            Class.forName("org.h2.Driver");
            try {
                // The database path is relative to the server's working directory, not the data
                // folder; AUTO_SERVER=TRUE lets more than one process open the same database file.
                return DriverManager.getConnection("jdbc:h2:./plugins/DeadByMoonlight/db/database;AUTO_SERVER=TRUE", user, password);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the driver class or the connection fails, after the stack trace is printed.
        return null;
    }

    /**
     * Bridges AccessorDB's protected addPoint to the package-private DBManager.addPoint; an
     * instance is registered by the static initializer above.
     */
    static class AccessorDBImpl extends AccessorDB{
        @Override
        protected void addPoint(UUID uuid, int amount){
            DBManager.addPoint(uuid, amount);
        }
    }
}
