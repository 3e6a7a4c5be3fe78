// Stand-in for the IM SDK's storage flag: the moment contents are stored and counted as unread.
package cn.wildfirechat.message.core;

public enum PersistFlag {
    Persist_And_Count
}
