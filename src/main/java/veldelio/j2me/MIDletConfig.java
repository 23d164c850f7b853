package veldelio.j2me;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet's settings, kept in a record store: read when built, written on each change.
 */
public class MIDletConfig {
    /** The name of the record store. */
    private String name;
    
    /** The level of the machine player. */
    private int aiLevel;
    
    /** Whether sound is on. */
    private boolean sound = true;
    
    /**
     * Constructor: reads the settings, or keeps the defaults (level 0, sound on).
     * @param name The name of the record store.
     * @throws RecordStoreException
     */
    public MIDletConfig(String name) throws RecordStoreException {
        this.name = name;
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                aiLevel = data[0];
                sound = data[1] != 0;
            }
        } finally {
            store.closeRecordStore();
        }
    }
    
    /**
     * Returns the level of the machine player.
     * @return int 0 to 2.
     */
    public int getAILevel() {
        return aiLevel;
    }
    
    /**
     * Sets and stores the level of the machine player.
     * @param aiLevel
     * @throws RecordStoreException
     */
    public void setAILevel(int aiLevel) throws RecordStoreException {
        this.aiLevel = aiLevel;
        save();
    }
    
    /**
     * Returns whether sound is on.
     * @return boolean
     */
    public boolean getSound() {
        return sound;
    }
    
    /**
     * Sets and stores whether sound is on.
     * @param sound
     * @throws RecordStoreException
     */
    public void setSound(boolean sound) throws RecordStoreException {
        this.sound = sound;
        save();
    }
    
    /**
     * Writes the settings as one record.
     * @throws RecordStoreException
     */
    private void save() throws RecordStoreException {
        byte[] data = {(byte) aiLevel, (byte) (sound ? 1 : 0)};
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }
}
