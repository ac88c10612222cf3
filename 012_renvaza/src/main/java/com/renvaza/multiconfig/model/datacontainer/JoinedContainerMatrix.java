/*
 * Pairs containers of type C with joined containers of type J. Entries are looked up, checked or
 * removed by their C container, and addAllJoinedSubs takes one iterable for each side.
 */
package com.renvaza.multiconfig.model.datacontainer;

public interface JoinedContainerMatrix<C, J> {

	public interface Entry<C, J> {
		
		C getContainer();
		J getJoinedContainer();
		
	}
	
	void clear();
	int size();
	void addJoinedSub( C sub, J joinedSub );
	void addAllJoinedSubs( Iterable<? extends C> subs, Iterable<? extends J> joinedSubs );
	Iterable<? extends Entry<C, J>> getJoinedSubsIterable();
	Entry<C, J> getEntry( C sub );
	boolean hasContainer( C container );
	boolean removeJoinedSub( C sub );
	
}
