package com.renvaza.multiconfig.model;

/**
 * Access type of a configuration; ConfigDescription defaults to ReadWrite.
 */
public enum ConfigAccessType {
	ReadWrite,
	ReadOnly,
	WriteOnly,
	/*
	 * Identifiers with this Access Type are just readable but if the whole table is
	 * modified the configuration of these attributes must be preserved and not set to default values.
	 */
	NoTableSizeModify
}
