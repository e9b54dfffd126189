/*
 * Holds an immutable set of ten integer settings for an SPN event definition, built through the
 * nested builder, which checks each value against a fixed range before storing it. The builder
 * starts every field at 0 and takes its one required value in the constructor. Each setter returns
 * the builder, so calls can be chained before build copies the current values into the final
 * fields. Fields that are never set stay 0, and for start byte and length that value lies outside
 * what their setters accept.
 */
package com.pt.sdk;

public class SPNEventDefinitionParam {
    public final Integer sen;
    public final Integer spn;
    public final Integer mode;
    public final Integer timer;
    public final Integer value;
    public final Integer pgn;
    public final Integer address;
    public final Integer start_byte;
    public final Integer start_bit;
    public final Integer length;

    /**
     * Private, so instances come only from DefinitionBuilder.build; the values are copied at that
     * moment, so later setter calls on the same builder do not change objects already built.
     */
    private SPNEventDefinitionParam(DefinitionBuilder builder) {
        this.sen = builder.sen;
        this.spn = builder.spn;
        this.mode = builder.mode;
        this.timer = builder.timer;
        this.value = builder.value;
        this.pgn = builder.pgn;
        this.address = builder.address;
        this.start_byte = builder.start_byte;
        this.start_bit = builder.start_bit;
        this.length = builder.length;
    }

    public static class DefinitionBuilder {
        /**
         * Every field defaults to 0 until its setter is called, and build does not check that any
         * setter was used.
         */
        Integer sen = 0;
        Integer spn = 0;
        Integer mode = 0;
        Integer timer = 0;
        Integer value = 0;
        Integer pgn = 0;
        Integer address = 0;
        Integer start_byte = 0;
        Integer start_bit = 0;
        Integer length = 0;

        /**
         * The check accepts 0 through 7, so 8 throws; a null argument fails with
         * NullPointerException when it is unboxed for the comparison, before any field changes.
         */
        public DefinitionBuilder(Integer sen) {
            if ((sen < 0) || (sen >= 8)) {
                throw new IllegalArgumentException("Allowed value 0-7");
            }

            this.sen = sen;
        }

        public DefinitionBuilder setSpn(Integer spn) {
            if ((spn < 0) || (spn >= 10000)) {
                throw new IllegalArgumentException("Allowed value 0-9999");
            }

            this.spn = spn;
            return this;
        }

        public DefinitionBuilder setMode(Integer mode) {
            if ((mode < 0) || (mode >= 4)) {
                throw new IllegalArgumentException("Allowed value 0-3");
            }

            this.mode = mode;
            return this;
        }

        public DefinitionBuilder setTimer(Integer timer) {
            // The upper bound is exclusive, so 3600 is the largest accepted timer and 3601 throws.
            if ((timer < 0) || (timer >= 3601)) {
                throw new IllegalArgumentException("Allowed value 0-3600");
            }

            this.timer = timer;
            return this;
        }

        public DefinitionBuilder setValue(Integer value) {
            // Only the lower bound is checked, so any non-negative Integer up to Integer.MAX_VALUE
            // is stored.
            if (value < 0) {
                throw new IllegalArgumentException("Allowed value 0-0xFFFFFFFF");
            }

            this.value = value;
            return this;
        }

        public DefinitionBuilder setPgn(Integer pgn) {
            if ((pgn < 0) || (pgn >= 65536)) {
                throw new IllegalArgumentException("Allowed value 0-65535");
            }

            this.pgn = pgn;
            return this;
        }

        public DefinitionBuilder setAddress(Integer address) {
            // The bound is exclusive, so 253255 is the largest accepted address.
            if ((address < 0) || (address >= 253256)) {
                throw new IllegalArgumentException("Allowed value 0-253255");
            }

            this.address = address;
            return this;
        }

        public DefinitionBuilder setStartByte(Integer start_byte) {
            // Zero is rejected here even though it is the builder's default for this field.
            if ((start_byte < 1) || (start_byte >= 9)) {
                throw new IllegalArgumentException("Allowed value 1-8");
            }

            this.start_byte = start_byte;
            return this;
        }

        public DefinitionBuilder setStartBit(Integer start_bit) {
            // Accepts 0 through 8 inclusive, a range of nine values.
            if ((start_bit < 0) || (start_bit >= 9)) {
                throw new IllegalArgumentException("Allowed value 0-8");
            }

            this.start_bit = start_bit;
            return this;
        }

        public DefinitionBuilder setLength(Integer length) {
            if ((length < 1) || (length >= 65)) {
                throw new IllegalArgumentException("Allowed value 1-64");
            }

            this.length = length;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new instance holding the values as
         * they are at that time.
         */
        public SPNEventDefinitionParam build() {
            return new SPNEventDefinitionParam(this);
        }
    }
}
