/*
 * Generic holder pairing a value with a name and a timestamp.
 */
package app.model;

public class Envelope<T> {

    public T value;
    public String name;
    public long timestamp;


}
