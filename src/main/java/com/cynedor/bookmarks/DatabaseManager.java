package com.cynedor.bookmarks;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooser;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.FileUtils;
import com.cynedor.core.Launcher;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * <p>
 * Manages JDBC connections for file-based, driver-based and resource-based projects.
 * The configuration of a project is accessed through the settings singleton.
 * </p>
 */
public abstract class DatabaseManager {

    protected static Settings settings;
    protected int mode;
    protected String path;
    protected String fileName;
    protected String jdbcUrl;
    protected String user;
    protected String password;
    protected String driverClass;
    protected String driverJar;
    protected String prefix;

    protected String scriptPath;
    protected String dataset;
    protected String key;
    protected String location;
    protected String content;

    public static Properties properties;
    protected Connection connection;
    protected boolean connected;
    protected boolean locked;
    protected static boolean verbose;

    private static boolean strict;

    private static final String[] strings;
    static {
        // Decodes the string table: each chunk is prefixed by its length
        // and xor-ed with a per-part seed and a rotating mask.
        String[] decoded=new String[185];
        int count=0;
        String encoded="";
        int length=encoded.length();
        DatabaseManager.setStrict(false);
        char chunk=(char)5;
        int seed=119;
        int pos=-1;
        boolean secondPart=false;
        while (true) {
            pos++;
            char[] chars=encoded.substring(pos, pos+(int)chunk).toCharArray();
            int i=0;
            do {
                int mask;
                switch(i%7){
                    case 0: mask=52; break;
                    case 1: mask=61; break;
                    case 2: mask=39; break;
                    case 3: mask=86; break;
                    case 4: mask=81; break;
                    case 5: mask=62; break;
                    default: mask=111;
                }
                chars[i]=(char)(chars[i]^(seed^mask));
                i++;
            } while (i<chars.length);
            decoded[count++]=new String(chars).intern();
            pos+=(int)chunk;
            if (pos<length) {
                chunk=encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded="";
            length=encoded.length();
            chunk=(char)10;
            pos=-1;
            seed=94;
            secondPart=true;
        }
        strings=decoded;
    }

    /**
     * Constructor.
     */
    public DatabaseManager() {

        boolean lenient=isLenient();

        initSettings();

        mode=settings.getInt(strings[124], 1);

        switch (mode) {
            case 1:
            {
                String path=settings.getText(strings[153]);

                if (Settings.getPlatform()==1
                        || Settings.getPlatform()==2) {
                    File parentDir=null;

                    if (DatabaseManager.settings.getDistribution()==1) {
                        parentDir=new File(DatabaseManager.settings.getApplicationPath()).getParentFile();
                    } else if(DatabaseManager.settings.getDistribution()==3) {
                        parentDir=new File(DatabaseManager.settings.getApplicationPath());
                        while (parentDir.getAbsolutePath().indexOf(strings[50])!=-1) {
                            parentDir=parentDir.getParentFile();
                        }
                    } else if(DatabaseManager.settings.getDistribution()==2) {
                        parentDir=new File(DatabaseManager.settings.getApplicationPath()).getParentFile();
                    }

                    if (!DateParser.isBlank(path)) {
                        path=FileUtils.normalizeSeparators(path);
                        int i=path.indexOf(DatabaseManager.settings.getText(strings[147])+strings[8]);
                        if(i!=-1) {
                            path=path.substring(i);
                        }

                        path=new File(parentDir, path).getAbsolutePath();
                    }
                }


                if(DateParser.isBlank(path)) {
                    return;
                }

                openFile(path, false, false);
                if(lenient) {
                    return;
                }
            }
            case 2:
                openWithDriver(
                        settings.getText(strings[113]),
                        settings.getSecret(strings[46]),
                        settings.getText(strings[165]),
                        settings.getText(strings[74]),
                        settings.getText(strings[156]),
                        settings.getText(strings[166]));
                if(lenient) {
                    return;
                }
                openResource(
                        settings.getText(strings[61]),
                        settings.getText(strings[85]),
                        settings.getText(strings[140]));
                break;
            case 3:
                openResource(
                        settings.getText(strings[61]),
                        settings.getText(strings[85]),
                        settings.getText(strings[140]));
                break;
            default:
        }
    }

    /**
     * Opens a driver-based project.
     *
     * @param user database user, or an empty string
     * @param password database user password
     * @param jdbcUrl connection url
     * @param driverClass driver class
     * @param driverJar jar file containing the driver, or an empty string
     * @param prefix table prefix
     */
    public DatabaseManager(String user, String password, String jdbcUrl, String driverClass
            , String driverJar, String prefix) {

        openWithDriver(user, password, jdbcUrl, driverClass, driverJar, prefix);
    }

    /**
     * Opens a file-based project.
     * @param path path to the project
     */
    public DatabaseManager(String path, boolean create) {

        initSettings();

        openFile(path, create, false);
    }

    /**
     * Opens a file-based project.
     * @param path path to the project
     */
    public DatabaseManager(String path, boolean create, boolean adminLogin) {

        initSettings();

        openFile(path, create, adminLogin);
    }

    /**
     * Opens a resource-based project.
     *
     * @param dataset path to a directory with project resources
     * @param key resource key
     * @param location resource location
     */
    public DatabaseManager(String dataset, String key, String location) {

        initSettings();

        openResource(dataset, key, location);
    }

    /**
     * Opens a file-based project.
     *
     * @param path path to the project, with or without a suffix
     * @param create flag indicating if the file should be created
     * @param adminLogin flag indicating if a test query should be run after connecting
     */
    public void openFile(String path, boolean create, boolean adminLogin) {
        LogConfig.rootLogger.debug(strings[39] + path + "" + create + "");

        boolean strict=isStrict();

        if (path.toLowerCase().endsWith(strings[123])) {
            this.path=path.substring(0, path.length()-5);
            if(strict) {
                this.path=path;
            }
        } else {
            this.path=path;
        }

        LogConfig.rootLogger.debug(strings[49] + this.path);

        if (create) {
            new File(this.path).mkdir();
            int index=this.path.lastIndexOf(settings.getText(strings[88]));
            if(index!=-1) {
                this.path=this.path + this.path.substring(index);
                if (strict) {
                    this.path=this.path
                            + settings.getText(strings[88])
                            + this.path;
                }
            } else {
                this.path=this.path
                        + settings.getText(strings[88])
                        + this.path;
            }

            LogConfig.rootLogger.debug(strings[150] + this.path);
        }

        mode=1;
        jdbcUrl=strings[104] + this.path;
        fileName=this.path;
        int index=fileName.lastIndexOf(settings.getText(strings[88]));
        if (index!=-1) {
            fileName=fileName.substring(index+1);
        }
        fileName=fileName+strings[123];
        user=strings[16];
        password="";
        prefix=Settings.getInstance().getText(strings[64]) + Settings.getInstance().getText(strings[152]);

        registerDriver();

        if (connect(jdbcUrl, user, password, create, adminLogin)==false) {
            return;
        }
    }

    /**
     * Opens a project using a resource.
     *
     * @param dataset path to a directory with project resources
     * @param key resource key
     * @param location resource location
     */
    public void openResource(String dataset, String key, String location) {

        boolean lenient=isLenient();

        LogConfig.rootLogger.debug(strings[48] + dataset + strings[157] + key + strings[119] + location + "");

        String name=NetworkClient.sendCommand(dataset
                , location, strings[91]);
        if (DateParser.isBlank(name)
                || name.equals(strings[28])) {
            return;
        }

        String url=NetworkClient.sendCommand(dataset
                , location, strings[117] + key);

        if(DateParser.isBlank(url)) {
            Dialogs.showError(null, null, settings.getText(strings[158]), settings.getText(strings[110]));
            return;
        }

        LogConfig.rootLogger.debug(strings[55] + name);
        mode=3;
        this.dataset=dataset;
        this.key=key;
        this.location=location;
        content=url;
        jdbcUrl=strings[133] + dataset + "" + name + "" + key;
        int index=content.lastIndexOf("");
        if(index==-1) {
            index=content.lastIndexOf("");
        }

        if(index!=-1) {
            fileName=this.dataset + strings[155] + content.substring(index+1) + "";
            if (!lenient) {
                fileName=dataset;
            }
        } else {
            fileName=dataset;
        }
        user=strings[3];
        password="";
        prefix=Settings.getInstance().getText(strings[102]) + Settings.getInstance().getText(strings[24]);

        registerDriver();

        if (connect(jdbcUrl, user, password, false, false)==false) {
            return;
        }

        settings.remove(strings[18]);
        settings.remove(strings[36]);
    }

    /**
     * Opens a driver-based database.
     *
     * @param user driver-based user name
     * @param password driver-based user password
     * @param jdbcUrl driver-based JDBC url
     * @param driverClass driver-based driver class
     * @param driverJar driver-based driver jar
     * @param prefix table prefix
     */
    public void openWithDriver(String user,
                                      String password,
                                      String jdbcUrl,
                                      String driverClass,
                                      String driverJar,
                                      String prefix) {
        LogConfig.rootLogger.debug(strings[59] + jdbcUrl + strings[176] + driverClass + strings[83] + driverJar + strings[69] + prefix + strings[115] + user + "");

        initSettings();

        mode=2;
        this.jdbcUrl=jdbcUrl;
        this.user=user;
        this.password=password;
        this.driverClass=driverClass;
        this.driverJar=driverJar;
        this.prefix=prefix;
        fileName=jdbcUrl;

        try {
            loadDriverFromJar(driverClass, driverJar);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if(connect(this.jdbcUrl, user, password, false, false)==false) {
            return;
        }
    }

    /**
     * <p>
     * Initializes local settings before startup.
     * </p>
     */
    private void initSettings() {
        settings= Settings.getInstance();
        verbose=false;
    }

    /**
     * Opens the project again after its connection was closed: the file at the
     * path, or with {@code null} the project opened last.
     *
     * @param path path to a file-based project, or {@code null}
     * @return this manager
     */
    public DatabaseManager initSettings(String path) {
        initSettings();
        if (path != null) {
            openFile(path, false, false);
        } else if (connection==null) {
            if (mode==1) {
                openFile(this.path, false, false);
            } else {
                connect(jdbcUrl, user, password, false, false);
            }
        }
        return this;
    }

    /** True while the catalogue is open. */
    public boolean isOpen() { return isConnected(); }

    /**
     * Opens another catalogue of the same kind as this one.
     *
     * @param path the catalogue file; null: the default catalogue
     * @return the catalogue opened; this one if it could not be created
     */
    public DatabaseManager openLibrary(String path) {
        try {
            if (path == null)
                return getClass().getConstructor().newInstance();
            return getClass().getConstructor(String.class, boolean.class).newInstance(path, Boolean.FALSE);
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
            return this;
        }
    }

    /**
     * Brings a catalogue of an older version up to date: the missing tables are created.
     *
     * @return this catalogue
     */
    public DatabaseManager upgrade() {
        try {
            com.cynedor.ui2.MediaObject.createTables(connection);
        } catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
        return this;
    }

    /**
     * Hands the record store of the open catalogue back before another catalogue is opened: it is released.
     *
     * @param cache the record store of the open catalogue; null: none
     */
    public void setCache(com.cynedor.ui2.MediaCache cache) {
        if (cache != null)
            cache.release();
    }

    /** The number of records of the catalogue; the stores with a record table count them. */
    public int getCount() { return 0; }

    /**
     * Gets the state of the connection.
     *
     * @return <code>true</code> if a connection with the database has been established, <code>false</code> otherwise
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the state of the connection.
     *
     * @param connected state of the connection
     */
    public void setConnected(boolean connected) {
        this.connected=connected;
    }

    /**
     * Gets indicator of locked project.
     *
     * @return <code>true</code> if the project is locked,
     * <code>false</code> otherwise
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Gets database mode.
     *
     * @return mode code
     */
    public int getMode() {
        return mode;
    }

    /** The lookup list the frame edits when its views are cleared; 0: none. */
    protected int currentView;

    public int getCurrentView() { return currentView; }

    public int getStartupDialog() { return currentView; }

    public boolean getProfile() { return connected; }

    /** @return 0 if the records may be changed, 1 if the project is locked */
    public int getAccessMode() { return locked ? 1 : 0; }

    public int getAccessLevel() { return getAccessMode(); }

    /** @return the lookup list with the given number */
    public abstract ItemStore getList(int list);

    public ItemStore getDialogData(int list) { return getList(list); }

    /** Reads the lookup lists again. */
    public abstract void reload();

    /**
     * Gets the verbose flag.
     *
     * @return {@code true} if verbose, {@code false} otherwise
     */
    public static boolean isVerbose() {
        return verbose;
    }

    /**
     * Updates the verbose flag.
     *
     * @param verbose indicator flag
     */
    public static void setVerbose(boolean verbose) {
        DatabaseManager.verbose=verbose;
    }

    /**
     * Verifies if a file with the supplied file extension exists,
     * even if the base file name has a suffix.
     *
     * @param path path to a file with any suffix, or without a suffix
     * @param typeIndex suffix index
     * @return {@code true} if such a file already exists, {@code false} otherwise
     */
    public static boolean existsWithSuffix(String path, int typeIndex) {
        LogConfig.rootLogger.debug(strings[73] + path);

        File f=new File(path);
        if(f.exists()) {
            return true;
        }

        String parent=f.getParent();
        String child=f.getName();

        int index=child.indexOf("");
        if (index!=-1) {
            child=child.substring(0, index);
        }

        child=child + ""
                + FileChooser.describeDialogType(typeIndex);

        if((new File(parent, child)).exists()) {
            return true;
        }

        index=child.lastIndexOf("");
        if(index!=-1) {
            child=child.substring(0, index);
        }

        child=(new File(parent, child)).getAbsolutePath();

        LogConfig.rootLogger.debug(strings[120] + child);
        return (new File(child)).exists();
    }

    /**
     * Gets the JDBC url of this project.
     *
     * @return JDBC url
     */
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    /**
     * Gets the file name of this project.
     *
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Gets the name of this project.
     *
     * @return user-displayable name of this project
     */
    public String getName() {

        boolean strict=isStrict();

        String name="";

        switch (mode) {
            case 1:
                if (DateParser.isBlank(fileName)) {
                    break;
                }

                int index=fileName.indexOf("");
                if(index!=-1) {
                    name=fileName.substring(0, index);
                    if(strict) {
                        name=fileName;
                    }
                } else {
                    name=fileName;
                }
                if(!strict) {
                    break;
                }
            case 3:
                index=content.lastIndexOf("");
                if(index==-1) {
                    index=content.lastIndexOf("");
                }
                if(index!=-1) {
                    name=content.substring(index+1);
                }
                index=name.indexOf("");
                if (index==-1) {
                    break;
                }

                name=name.substring(0, index);
                if (!strict) {
                    break;
                }
            case 2:
                if(DateParser.isBlank(jdbcUrl)) {
                    break;
                }

                index=jdbcUrl.lastIndexOf("");
                if(index==-1) {
                    index=jdbcUrl.lastIndexOf("");
                }
                if(index!=-1) {
                    name=jdbcUrl.substring(index+1);

                    index=name.indexOf("");
                    if(index!=-1) {
                        name=name.substring(0, index);
                    }

                    index=name.indexOf("");
                    if(index!=-1) {
                        name=name.substring(0, index);
                    }
                    index=name.indexOf("");
                    if(index!=-1) {
                        name=name.substring(0, index);
                    }
                }
                break;
            default:
        }

        LogConfig.rootLogger.debug(strings[116] + mode
                + strings[177] + jdbcUrl
                + strings[162] + fileName);

        name=name.trim();

        return name;
    }

    /**
     * Gets the directory location of this project.
     *
     * @return directory location of this project
     */
    public String getDirectory() {

        boolean lenient=isLenient();

        String dir="";

        switch(mode) {
            case 1:
                dir=new File(path).getParent() + settings.getText(strings[88]);
                if(lenient) {
                    break;
                }
            case 3:
                int index=content.lastIndexOf("");
                if(index==-1) {
                    index=content.lastIndexOf("");
                }
                if(index!=-1) {
                    dir= dataset + strings[12] + content.substring(0, index + 1) + "";
                }
                break;
            default:
        }

        return dir;
    }

    /**
     * Gets the parent directory of a path.
     *
     * @param path file path
     * @return directory location of the specified project
     */
    public static String getParentDir(String path) {
        File file=new File(path);
        String parent=file.getParent();
        String name=file.getName();
        if (parent.indexOf(name)==-1) {
            return path;
        }

        return parent;
    }

    /**
     * Gets the project path.
     *
     * @return path without a suffix
     */
    public String getPath() {

        return path;
    }

    /**
     * Determines if the file managed by this object
     * can be identified by the specified path.
     *
     * @param path path, with or without a suffix
     * @return {@code true} if this object controls
     * the specified path, {@code false} otherwise
     */
    public boolean matchesPath(String path) {
        if(path.endsWith(strings[14])) {
            path=path.substring(0, path.lastIndexOf(strings[123]));

        }

        return this.path.equals(path);
    }

    /**
     * Gets column info.
     *
     * @param table table name
     * @return columns info
     */
    @SuppressWarnings({"JDBCPrepareStatementWithNonConstantString"})
    public ResultSet getColumns2(String table) {

        if (connection==null) {
            return null;
        }

        try {
            LogConfig.rootLogger.debug(strings[52]);
            if (properties.getProperty(strings[109], strings[17]).equals(strings[168])) {
                table=table.toLowerCase();
            }

            return connection.getMetaData().getColumns(null, null, table, "");
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }

        return null;
    }

    /**
     * <p>
     * Executes a query, if the statement is not {@code null}.
     * </p>
     *
     * @param s statement
     * @param sql query
     *
     * @return result set, or {@code null} if there is no statement
     *
     * @throws java.sql.SQLException any SQL error
     */

    public ResultSet executeQuery(Statement s, String sql)
            throws SQLException {

        LogConfig.rootLogger.debug(strings[141] + sql);

        if(s==null) {
            return null;
        }

        return s.executeQuery(sql);
    }

    /**
     * <p>
     * Executes an update. When no key query is configured, generated keys
     * are requested for matching statements.
     * </p>
     *
     * @param s statement
     * @param sql statement text
     *
     * @return update count
     *
     * @throws java.sql.SQLException any SQL error
     */
    public int executeUpdate2(Statement s, String sql)
            throws SQLException {

        LogConfig.rootLogger.debug(strings[35] + sql);

        String id=properties.getProperty(strings[132]);

        if (DateParser.isBlank(id)) {
            if(sql.startsWith(strings[60])) {
                return s.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            }

            return s.executeUpdate(sql, Statement.NO_GENERATED_KEYS);
        }

        return s.executeUpdate(sql);
    }

    /**
     * Gets the version number of the database.
     *
     * @return database version
     */
    public abstract int getVersion();

    /**
     * Gets the size of this database.
     *
     * @return database size in bytes, or {@code -1} if not a local file project
     */
    public long getSize() {
        if (mode!=1) {
            return -1;
        }

        long size=0;
        size+=new File(path + strings[126]).length();
        size+=new File(path + strings[123]).length();

        return size;
    }

    /**
     * Gets jdbc driver name.
     *
     * @return driver name
     */
    public String getDriverName2() {
        if (connection==null) {
            return null;
        }

        try {
            return connection.getMetaData().getDriverName();
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }

        return null;
    }

    /**
     * Gets jdbc driver version.
     *
     * @return driver version
     */
    public String getDriverVersion2() {
        if (connection==null) {
            return null;
        }

        try {
            return connection.getMetaData().getDriverVersion();
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
        }

        return null;
    }

    /**
     * Runs schema script.
     *
     * @param path schema path to a DDL script
     *
     * @throws java.io.FileNotFoundException if schema is not found
     * @throws java.io.IOException if schema cannot be loaded
     * @throws java.sql.SQLException if unable to connect to database or run the schema
     */
    public void runScript(String path)
            throws FileNotFoundException, IOException, SQLException {

        boolean lenient=isLenient();

        scriptPath=path;

        LogConfig.rootLogger.debug(strings[138] + scriptPath);

        Statement s=createStatement();

        File file=new File(scriptPath);

        BufferedReader in=new BufferedReader(new FileReader(file));
        String line;
        String sql="";

        while((line=in.readLine())!=null) {
            if (!(DateParser.isBlank(line)==false || lenient==false)) {
                continue;
            }

            line=line.trim();

            if (!(line.startsWith(strings[56])==false || lenient==false)) {
                continue;
            }

            sql=sql + " " + line;
            sql=sql.trim();

            if(!sql.endsWith("")) {
                continue;
            }


            sql=sql.substring(0, sql.length() - 1);

            LogConfig.rootLogger.debug(strings[35] + sql);

            if(sql.startsWith(strings[79])) {
                s.execute(sql);
            }
            if(!sql.startsWith(strings[79]) || lenient==false) {
                s.executeUpdate(sql);
            }

            sql="";

            if (lenient==false) {
                break;
            }
        }
    }

    /**
     * Replaces special sequences and line breaks for sql statements.
     *
     * @param field input string value
     * @return escaped string
     */
    public static String escapeSql(String field) {

        boolean strict=isStrict();

        if(DateParser.isBlank(field)) {
            return field;
        }

        int index=-1;
        while(true) {
            index=field.indexOf(strings[175]);
            if (index==-1) {
                break;
            }
            field=field.substring(0, index)
                    + strings[171]
                    + field.substring(index + 2);
            if (strict) {
                break;
            }
        }

        index=-1;
        while(true) {
            index=field.indexOf("\n");
            if (index==-1) {
                break;
            }
            field=field.substring(0, index)
                    + strings[92]
                    + field.substring(index + 1);
            if (strict) {
                break;
            }
        }

        index=-1;
        while(true) {
            index=field.indexOf("\r");
            if (index==-1) {
                break;
            }
            field=field.substring(0, index)
                    + strings[92]
                    + field.substring(index + 1);
            if (strict) {
                break;
            }
        }

        return field;
    }

    /**
     * Normalizes the supplied string for sql statements.
     *
     * @param s input string
     * @return normalized string
     */
    public static String normalize(String s) {

        boolean strict=isStrict();

        if ((s==null)||(s.equals("")==true)) {
            return s;
        }

        String result="";
        int index=0;
        while((index=s.indexOf(""))!=-1) {
            result=result
                    + s.substring(0, index)
                    + strings[47];
            s=s.substring(index + 1);
            if (strict) {
                break;
            }
        }

        result=result + s;

        result=result.trim();

        return result;
    }

    /**
     * Formats the supplied string for sql statements.
     *
     * @param s input string
     * @return output string, or {@code null} for a blank input
     */
    public static String formatText(String s) {

        boolean strict=isStrict();

        if (DateParser.isBlank(s)) {
            return null;
        }

        String result="";
        int index=0;

        String keepSpaces=properties.getProperty(strings[32]
                , strings[34]);
        if(keepSpaces.equals(strings[160])) {
            while((index=s.indexOf(""))!=-1) {
                result=result
                        + s.substring(0, index)
                        + strings[125];
                s=s.substring(index + 1);
                if (strict) {
                    break;
                }
            }

            s=(result + s).trim();
            result="";
        }

        while((index=s.indexOf(""))!=-1) {
            result=result
                    + s.substring(0, index)
                    + strings[98];
            s=s.substring(index + 1);
            if (strict) {
                break;
            }
        }

        result=result + s;
        result=result.trim();
        result="" + result + "";

        return result;
    }

    /**
     * Converts an integer to string.
     *
     * @param value integer value
     * @return string value
     */
    public static String formatInt(int value) {
        return value+"";
    }

    /**
     * Converts a long value to string.
     *
     * @param value long value
     * @return string value
     */
    public static String formatLong(long value) {
        return value+"";
    }

    /**
     * Converts a double to string.
     *
     * @param value double value
     * @return string value
     */
    public static String formatDouble(double value) {
        return value+"";
    }

    /**
     * Retrieves the name of the id or date property.
     *
     * @param isId {@code true} to retrieve the id property, {@code false}
     *        to return the date property
     *
     * @return id or date property name
     */
    public static String selectProperty(boolean isId) {

        String id=properties.getProperty(strings[144]
                , strings[10]);

        String date=properties.getProperty(strings[159]
                , strings[0]);

        return (isId)?id:date;
    }

    /**
     * Converts a date to string.
     *
     * @param date date value
     * @return string value, or {@code null}
     */
    public static String formatDate(Date date) {
        if (date==null) {
            return null;
        }

        SimpleDateFormat formatter=new SimpleDateFormat(strings[78]);
        return formatter.format(date) + "";
    }

    /**
     * Cleans up a string value for sql statements.
     *
     * @param s string value
     * @return cleaned string value, or an empty string for a blank input
     */
    public static String collapseWhitespace(String s) {

        boolean strict=isStrict();

        if(DateParser.isBlank(s)) {
            return "";
        }

        String result="";
        int index=0;

        s=s.trim();

        while((index=s.indexOf(""))!=-1) {
            s=s.substring(0, index)
                    + ""
                    + s.substring(index + 1);
            if (strict) {
                break;
            }
        }

        while((index=s.indexOf(""))!=-1) {
            result=result
                    + s.substring(0, index)
                    + strings[98];
            s=s.substring(index + 1);
            if (strict) {
                break;
            }
        }

        result=result + s;
        result=result.trim();

        return result;
    }

    /**
     * Converts a date value.
     *
     * @param value date value
     * @return formatted date, or {@code null}
     */
    public static String formatDateValue(Date value) {
        if (value!=null)                 {
            SimpleDateFormat f=new SimpleDateFormat(settings.getText(strings[21]));
            String d=f.format(value);

            String q=properties.getProperty(strings[72], "");

            return  q+d+q;
        }

        return null;
    }

    /**
     * Calls the appropriate formatter for the specified value.
     *
     * @param value field value
     * @return formatted string value
     */
    public static String formatValue(Object value) {
        if (value instanceof String) {
            return DatabaseManager.collapseWhitespace((String)value);
        }
        else if (value instanceof Date) {
            return DatabaseManager.formatDateValue((Date)value);
        }

        return value.toString();
    }

    /**
     * Verifies if the string contains a separator token.
     *
     * @param value string value
     * @return {@code true} if the string contains a separator,
     * {@code false} otherwise
     */
    public static boolean containsSeparator(String value) {
        return value.indexOf("")!=-1;
    }

    /**
     * Verifies if the string equals the marker value.
     * @param value string value
     * @return {@code true} if the string equals the marker value,
     * {@code false} otherwise
     */
    public static boolean isEmpty(String value) {
        return value.equals("");
    }

    /**
     * Connects to a database.
     *
     * @param jdbcUrl connection url of a jdbc-based project
     * @param user project user name
     * @param password project user password
     * @param create flag indicating if the database is being created
     * @param adminLogin flag indicating if a test query should be run after connecting
     *
     * @return {@code true} if the connection is successful,
     * {@code false} otherwise
     */
    private boolean connect(String jdbcUrl, String user, String password, boolean create, boolean adminLogin) {

        boolean lenient=isLenient();

        connected=false;

        try {
            LogConfig.rootLogger.debug(strings[81] + jdbcUrl);
            Properties prop=new Properties();

            if(!create) {
                prop.setProperty(strings[30], strings[160]);
            }


            prop.setProperty(strings[84], user);
            if(!DateParser.isBlank(password)) {
                prop.setProperty(strings[2], password);
            }
            prop.setProperty(strings[99], strings[160]);

            try {
                connection=DriverManager.getConnection(jdbcUrl, prop);

                if (adminLogin) {
                    String query=strings[114];
                    Statement s=createStatement();
                    s.executeQuery(query);
                    s.close();
                }
            }
            catch (SQLException e) {
                LogConfig.rootLogger.debug(e, e);

                String msg=e.getMessage();

                if (DateParser.isBlank(msg)) {
                    throw e;
                }

                if (!msg.startsWith(strings[179])) {
                    throw e;
                }

                if (DateParser.isBlank(path)) {
                    throw e;
                }

                File log=new File(path + strings[11]);

                if (!log.exists()) {
                    throw e;
                }

                LogConfig.rootLogger.debug(strings[68]);
                if (!log.renameTo(new File(path + strings[139]))) {
                    throw e;
                }

                LogConfig.rootLogger.debug(strings[97] + jdbcUrl);
                connection=DriverManager.getConnection(jdbcUrl, prop);
            }

            DatabaseMetaData m=connection.getMetaData();

            LogConfig.rootLogger.debug(strings[146] + m.getURL()
                    + strings[31] + m.getDriverName()
                    + strings[71] + m.getDriverVersion());

            connected=true;
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
            String msg=DateParser.exceptionMessage(e);

            if (msg.startsWith(strings[167])) {
                msg=strings[161] + msg.substring(31);
            }

            if(msg.indexOf(strings[90])!=-1) {
                msg=settings.getText(strings[15]);
            }

            if(msg.indexOf(strings[169])!=-1) {
                msg=settings.getText(strings[75]);
            }

            if(msg.indexOf(strings[164])!=-1
                    || msg.indexOf(strings[89])!=-1) {
                msg=settings.getFormattedText(strings[82], new Object[]{msg});
            }

            final Object[] args=new Object[] { jdbcUrl, msg };

            Runnable r=new Runnable() {
                public void run() {
                    Dialogs.showError(null, null, settings.getFormattedText(strings[7], args)
                            , settings.getText(strings[57]));
                }
            };

            boolean shown=false;
            if (SwingUtilities.isEventDispatchThread()) {
                Dialogs.showError(null, null, settings.getFormattedText(strings[7], args)
                        , settings.getText(strings[57]));
                shown=lenient;
            }
            if (!shown) {
                try {
                    SwingUtilities.invokeAndWait(r);
                }
                catch (InterruptedException doNothing) { }
                catch (InvocationTargetException e1) {
                    LogConfig.rootLogger.debug(e1, e1);
                }
            }

            this.jdbcUrl="";
            path="";
            fileName="";

            return false;
        }
        catch (Exception e) {
            ErrorReporter.report(strings[151] + this.jdbcUrl, e);

            this.jdbcUrl="";
            path="";
            fileName="";

            return false;
        }

        return true;
    }

    /**
     * Closes the database.
     *
     * @param saveSettings flag indicating if the local files should be maintained on closing
     */
    public void shutdown(boolean saveSettings) {

        boolean lenient=isLenient();

        try {
            LogConfig.rootLogger.debug(strings[182] + saveSettings);

            switch (mode) {
                case 1:
                    if (saveSettings
                            && Settings.getPlatform()==0
                            && isConnected()
                            && connection!=null) {
                        String src=path+strings[178];
                        int i=0;

                        for (;;) {
                            try {
                                File f=new File(src);
                                if(f.exists()) {
                                    FileUtils.moveFile(src
                                            , src+strings[118]);
                                }
                            }
                            catch (IOException e) {
                                i++;
                                LogConfig.rootLogger.debug(strings[180] + i + strings[40]);
                                if (i<3) {
                                    try {
                                        Thread.sleep(500);
                                    }
                                    catch(InterruptedException doNothing) { }
                                    if(lenient) {
                                        continue;
                                    }
                                }

                                LogConfig.rootLogger.debug(strings[184]);
                                e.printStackTrace();
                            }

                            LogConfig.rootLogger.debug(strings[103] + src);

                            try {
                                FileUtils.deleteFile(src);
                                String normalized=normalize(src);
                                Statement s=createStatement();
                                s.executeQuery(strings[53]+normalized+"");
                                s.close();
                            }
                            catch (SQLException e) {
                                ErrorReporter.report(strings[4] + getFileName(), e);
                            }
                            break;
                        }
                    }
                    if (connection!=null) {
                        Statement s=createStatement();
                        int n=settings.getInt(strings[70], 1);
                        boolean skipUpdate=false;
                        if (n>=10) {
                            LogConfig.rootLogger.debug(strings[143]);
                            s.executeUpdate(strings[137]);
                            n=1;
                            skipUpdate=lenient;
                        }
                        if (!skipUpdate) {
                            LogConfig.rootLogger.debug(strings[183] + n + "");
                            s.executeUpdate(strings[101]);
                            n=n+1;
                        }
                        settings.setInt(strings[134], n);
                        s.close();
                        if(saveSettings) {
                            try {
                                if (!DateParser.isBlank(path)) {
                                    File dir=(new File(path)).getParentFile();
                                    File file=new File(dir, fileName);
                                    if(file.exists()) {
                                        LogConfig.rootLogger.debug(strings[107] + file);
                                        file.setLastModified((new Date()).getTime());
                                    }
                                }
                            }
                            catch (Exception e) {
                                LogConfig.rootLogger.debug(e, e);
                            }
                        }
                    }

                    break;
                default:
            }

            if (connection!=null) {
                connection.close();
                connection=null;
            }

            if(isConnected()) {
                saveSettings();
            }

            LogConfig.rootLogger.debug(strings[94]);
        }
        catch (Exception e) {
            ErrorReporter.report(strings[4] + getFileName(), e);
        }
    }

    /**
     * Runs a final statement on a local database and closes the connection.
     */
    public void closeLocal() {
        try {
            if(mode!=1) {
                return;
            }

            LogConfig.rootLogger.debug(strings[26]);

            if (connection!=null) {
                Statement s=createStatement();
                s.executeUpdate(strings[154]);
                s.close();

                connection.close();
                connection=null;
            }

            LogConfig.rootLogger.debug(strings[94]);
        }
        catch (Exception e) {
            ErrorReporter.report(strings[4] + getFileName(), e);
        }
    }

    /**
     * Attempts to run a final statement and close the connection.
     *
     * @return {@code true} if this operation was successful,
     * {@code false} otherwise
     */
    public boolean tryClose() {
        try {
            LogConfig.rootLogger.debug(strings[41]);

            if (connection!=null) {
                String cmd=strings[100];
                Statement s=createStatement();
                LogConfig.rootLogger.debug(cmd);

                s.executeUpdate(cmd);
                s.close();

                connection.close();
                connection=null;
            }

            LogConfig.rootLogger.debug(strings[33]);

            return true;
        }
        catch (Exception e) {
            ErrorReporter.report(strings[121] + getFileName(), e);

            return false;
        }
    }

    /**
     * Runs a final statement on a local database, keeping the connection open.
     */
    public void reset() {

        boolean strict=isStrict();

        try {
            LogConfig.rootLogger.debug(strings[42]);
            switch (mode) {
                case 1:
                    LogConfig.rootLogger.debug(strings[142]);
                    if(connection!=null) {
                        createStatement().executeUpdate(strings[154]);
                        if(strict) {
                            LogConfig.rootLogger.debug(strings[63]);
                        }
                    }
                    break;
                default:
                    LogConfig.rootLogger.debug(strings[63]);
            }

            LogConfig.rootLogger.debug(strings[94]);
        }
        catch (Exception e) {
            LogConfig.rootLogger.debug(e, e);
        }
    }

    /**
     * Saves the project settings.
     */
    public void saveSettings() {

        boolean lenient=isLenient();

        rotateBackups();

        String v=strings[37];

        LogConfig.rootLogger.debug(strings[58] + mode);
        settings.setInt(v + strings[128], mode);

        LogConfig.rootLogger.debug(strings[86] + jdbcUrl);
        settings.setString(v + strings[93], jdbcUrl);

        LogConfig.rootLogger.debug(strings[29] + user);
        settings.setString(v + strings[130], user);

        LogConfig.rootLogger.debug(strings[163] + "********");
        settings.setSecret(v + strings[145], password);

        LogConfig.rootLogger.debug(strings[9] + driverClass);
        settings.setString(v + strings[149], driverClass);
        LogConfig.rootLogger.debug(strings[105] + driverJar);
        settings.setString(v + strings[122], driverJar);
        LogConfig.rootLogger.debug(strings[87] + prefix);
        settings.setString(v + strings[27], prefix);
        LogConfig.rootLogger.debug(strings[19] + path);
        settings.setString(v + strings[45], path);
        LogConfig.rootLogger.debug(strings[106] + fileName);
        settings.setString(v + strings[22], fileName);

        LogConfig.rootLogger.debug(strings[136] + dataset);
        settings.setString(v + strings[135], dataset);
        LogConfig.rootLogger.debug(strings[62] + key);
        settings.setString(v + strings[67], key);
        LogConfig.rootLogger.debug(strings[170] + location);
        settings.setString(v + strings[20], location);

        if (!DateParser.isBlank(path)) {
            String str=(new File(path)).getParentFile().getParent();
            LogConfig.rootLogger.debug(strings[44] + str);
            settings.setString(v + strings[76]
                    , str);
        }

        if (Settings.getCurrent()==null) {
            setStrict(lenient==false);
        }
    }

    /**
     * Rotates the backup slots.
     */
    public void rotateBackups() {

        boolean strict=isStrict();

        String prop=settings.getString(strings[13], "");
        if (prop.equals(fileName)) {
            return;
        }

        int n=settings.getCount(strings[23]);
        int i=0;

        while (i<n) {
            prop=settings.getString(strings[1] + i
                    + strings[148], "");
            if (prop.equals(fileName)==true
                    && strict==false) {
                break;
            }
            i++;
            if (strict) {
                break;
            }
        }

        if (i>=n) {
            i=n-1;
        }

        for(; i>0; i--) {
            String prev=strings[77] + (i-1) + "";
            String curr=strings[77] + i + "";

            settings.remove(curr + strings[38]);
            settings.remove(curr + strings[5]);
            settings.remove(curr + strings[51]);
            settings.remove(curr + strings[66]);
            settings.remove(curr + strings[127]);
            settings.remove(curr + strings[112]);
            settings.remove(curr + strings[25]);
            settings.remove(curr + strings[95]);
            settings.remove(curr + strings[173]);
            settings.remove(curr + strings[174]);
            settings.remove(curr + strings[172]);
            settings.remove(curr + strings[108]);
            settings.remove(curr + strings[129]);

            settings.setString(curr + strings[128]
                    , settings.getString(prev + strings[128], ""));
            settings.setString(curr + strings[93]
                    , settings.getString(prev + strings[93], ""));
            settings.setString(curr + strings[130]
                    , settings.getString(prev + strings[130], ""));
            settings.setString(curr + strings[145]
                    , settings.getString(prev + strings[145], ""));
            settings.setString(curr + strings[149]
                    , settings.getString(prev + strings[149], ""));
            settings.setString(curr + strings[122]
                    , settings.getString(prev + strings[122], ""));
            settings.setString(curr + strings[27]
                    , settings.getString(prev + strings[27], ""));
            settings.setString(curr + strings[45]
                    , settings.getString(prev + strings[45], ""));
            settings.setString(curr + strings[22]
                    , settings.getString(prev + strings[22], ""));

            settings.setString(curr + strings[76]
                    , settings.getString(prev + strings[76], ""));

            settings.setString(curr + strings[135]
                    , settings.getString(prev + strings[135], ""));
            settings.setString(curr + strings[67]
                    , settings.getString(prev + strings[67], ""));
            settings.setString(curr + strings[20]
                    , settings.getString(prev + strings[20], ""));

            if (strict) {
                break;
            }
        }
    }

    /**
     * Retrieves the value of a generated key.
     *
     * @param s statement that invoked the operation to generate the key
     * @return value, or {@code -1}
     */
    @SuppressWarnings({"JDBCExecuteWithNonConstantString"})
    public long getGeneratedKey(Statement s) {
        long id=-1;
        ResultSet r=null;
        PreparedStatement p=null;

        try {
            String v=properties.getProperty(strings[80]);

            if(DateParser.isBlank(v)) {
                r=s.getGeneratedKeys();
            }
            else {
                if (s instanceof PreparedStatement) {
                    p=connection.prepareStatement(v);
                    r=p.executeQuery();
                } else {
                    r=executeQuery(s, v);
                }
            }

            if (r.next()) {
                id=r.getLong(1);
            }
            if (p!=null) {
                p.close();
            }
        }
        catch (SQLException e) {
            LogConfig.rootLogger.debug(e, e);
            id=-1;
        }

        LogConfig.rootLogger.debug(strings[54] + id);

        return id;
    }

    /**
     * Creates a generic jdbc statement.
     *
     * @return a generic jdbc statement
     */
    public Statement createStatement()
            throws SQLException {
        return connection.createStatement();
    }

    /**
     * Creates a jdbc statement.
     *
     * @param resultSetType scroll type
     * @param resultSetConcurrency update
     * @return jdbc statement
     */
    public Statement createStatementWithType(int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return connection.createStatement(resultSetType
                , resultSetConcurrency);
    }

    /**
     * Creates a prepared statement.
     *
     * @param sql statement to execute
     * @return prepared statement
     */
    public PreparedStatement prepareStatement(String sql)
            throws SQLException {
        String id=properties.getProperty(strings[132]);

        if(DateParser.isBlank(id)) {
            if(sql.startsWith(strings[65])) {
                return connection.prepareStatement(sql
                        , PreparedStatement.RETURN_GENERATED_KEYS);
            }

            return connection.prepareStatement(sql
                    , PreparedStatement.NO_GENERATED_KEYS);
        }

        return connection.prepareStatement(sql);
    }

    /**
     * <p>
     * Registers a driver dynamically.
     * </p>
     */
    public void registerDriver() {

        try {
            Class.forName(strings[96]).newInstance();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dynamically loads driver library.
     *
     * @param driverClass driver class name
     * @param driverJar library jar file, or a blank value if the
     * library should be loaded from the classpath
     */

    public static void loadDriverFromJar(String driverClass, String driverJar)
            throws ClassNotFoundException {

        LogConfig.rootLogger.debug(strings[6] + driverClass + strings[181] + driverJar);

        final boolean strict=isStrict();

        URL url=null;
        ClassLoader driverLoader=ClassLoader.getSystemClassLoader();

        if(!DateParser.isBlank(driverJar)) {
            try {
                url= Launcher.fileToUrl(new File(driverJar));
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            LogConfig.rootLogger.debug(strings[43] + url);

            // a system class loader that is no URL class loader (Java 9 and later) gets the jar through a loader of its own
            if (!(driverLoader instanceof URLClassLoader)) driverLoader=new URLClassLoader(new URL[] { url }, driverLoader);
            URLClassLoader loader=(URLClassLoader) driverLoader;
            URL[] cp=loader.getURLs();
            boolean add=true;
            if (cp!=null) {
                for (int i=0; i < cp.length; i++) {
                    LogConfig.rootLogger.debug(strings[131] + cp[i]);

                    if (cp[i].sameFile(url)) {
                        add=false;
                    }

                    if (strict) {
                        break;
                    }
                }
            }

            // adds the jar to the system classloader through reflection
            if (add) {
                try {
                    Class[] args={ URL.class };
                    Method method=URLClassLoader.class.getDeclaredMethod(strings[111]
                            , args);
                    method.setAccessible(true);
                    method.invoke(loader, new Object[] { url } );
                }
                catch(Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        try {
            final Object driver=Class.forName(driverClass, true, driverLoader).newInstance();
            // DriverManager only hands out drivers that the caller's loader sees, so a driver of the jar's own loader goes in through a proxy
            if (driverLoader!=ClassLoader.getSystemClassLoader()) DriverManager.registerDriver((java.sql.Driver) java.lang.reflect.Proxy.newProxyInstance(
                    DatabaseManager.class.getClassLoader(), new Class[] { java.sql.Driver.class }, (proxy, m, args) -> {
                        try { return m.invoke(driver, args); } catch (InvocationTargetException e) { throw e.getCause(); } }));
        } catch (ClassNotFoundException e) {
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets strict mode.
     *
     * @param on {@code true} to set strict mode, {@code false} otherwise
     */
    public static void setStrict(boolean on) {
        strict=on;
    }

    /**
     * Retrieves the strict mode flag.
     *
     * @return {@code true} for strict mode, {@code false} otherwise
     */
    public static boolean isStrict() {
        return strict;
    }

    /**
     * Retrieves the opposite of the strict mode flag.
     *
     * @return {@code true} for lenient mode, {@code false} otherwise
     */
    public static boolean isLenient() {
        if(!isStrict()) {
            return true;
        }
        return false;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
