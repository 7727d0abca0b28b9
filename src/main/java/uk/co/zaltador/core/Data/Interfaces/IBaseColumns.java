package uk.co.zaltador.core.Data.Interfaces;

/**
 * Shared column names. DataTableBuilder builds its sync and owner column fragments from these.
 */
public interface IBaseColumns
{
    /* ************************************************** */

    // common columns
    String _ID = "_id";

    // ********************************

    // synchronization-related columns
    String SYNC_ACCOUNT = "_sync_account";
    /**
     * Every sync and owner name starts with an underscore, like _id.
     */
    String SYNC_VERSION = "_sync_version";
    String SYNC_TIME = "_sync_time"; // last time this row was sync'd
    String SYNC_DIRTY = "_sync_dirty"; // 0 if the row has not been changed
    String SYNC_MARK = "_sync_mark"; // Used to filter out new rows
    String SYNC_HOST = "_sync_host"; // host location
    String SYNC_ID = "_sync_id"; // server identity
    String SYNC_APPLICATION = "_sync_application"; // application
    String SYNC_LOCAL_ID = "_sync_local_id"; // local record id

    String OWNER_USERNAME = "_owner_username"; // owner of this record
    String OWNER_USERID = "_owner_userId"; // userId, owner of this record
    String OWNER_DOMAIN = "_owner_domain"; // account domain, owner of this record
    String OWNER_APPLICATION = "_owner_application"; // owner of this record

    /* ************************************************** */

}
