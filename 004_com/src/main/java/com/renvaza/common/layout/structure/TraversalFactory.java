/*
 * Builds a LinkedTraversal over a Graph in the order or linking named by a string. PreOrder and
 * PostOrder run a depth-first walk from each entry node. SymmetricOrder and the two brother kinds
 * work one level at a time: the nodes reached in one step from a level become the next level.
 * leftMostBorder first builds a rightBrother traversal, then reads same-level neighbours back from
 * it to link nodes to a next-level node.
 */
package com.renvaza.common.layout.structure;

import java.util.HashSet;
import java.util.Iterator;

public class TraversalFactory{
        
	public TraversalFactory(){

	}	

	/** creates a traversal of the type given in the string */
	public Traversal createTraversal(String traversalKind, Graph graph){
		// The traversal carries the kind name; an unrecognised kind gets it back with nothing
		// added here.
		LinkedTraversal trav = new LinkedTraversal(traversalKind);

		if ("PreOrder".equals(traversalKind)) {
			Iterator it = graph.getEntryNodes();
			while (it.hasNext()){
				Node node = (Node)it.next();
				// Each entry node starts its own walk, so nodes appear grouped by entry node in
				// iterator order.
				setPreOrder(node, graph, trav);
			}
		} else if ("PostOrder".equals(traversalKind)) {
			Iterator it = graph.getEntryNodes();
			while (it.hasNext()){
				Node node = (Node)it.next();
				setPostOrder(node, graph, trav);
			}
		} else if ("SymmetricOrder".equals(traversalKind)) {
			OrderedSet entryNodes = graph.getEntryNodesSet();
			if (entryNodes.size()==0)  {
				// An empty entry set is only logged; the level-wise methods below then add
				// nothing.
				System.out.println("Layer empty to start with ...");
			}
			setSymmetricOrder(entryNodes, graph, trav);
		} else if ("leftMostBorder".equals(traversalKind)) {
			OrderedSet entryNodes = graph.getEntryNodesSet();
			if (entryNodes.size()==0)  {
				System.out.println("Layer empty to start with ...");
			}
			// This pass must run first, because the border walk asks it for each node's right
			// neighbour on the same level.
			LinkedTraversal rightTrav = new LinkedTraversal("rightBrother");
			setRightBrotherTraversal(entryNodes, graph, rightTrav);
			Iterator it = entryNodes.iterator();
			Node entryNode = null;
			while (it.hasNext()) {
				entryNode = (Node)it.next();
				setLeftMostBorder(entryNode, graph, rightTrav, trav);
			}
		} else if ("leftBrother".equals(traversalKind)) {
			OrderedSet entryNodes = graph.getEntryNodesSet();
			if (entryNodes.size()==0)  {
				System.out.println("Layer empty to start with ...");
			}
			setLeftBrotherTraversal(entryNodes, graph, trav);
		} else if ("rightBrother".equals(traversalKind)) {
			OrderedSet entryNodes = graph.getEntryNodesSet();
			if (entryNodes.size()==0)  {
				System.out.println("Layer empty to start with ...");
			}
			setRightBrotherTraversal(entryNodes, graph, trav);
		}

		return trav;
	}
        
	
	/**
	 * Appends the whole level in iteration order, gathers every successor set into the next level
	 * and recurses; it stops when a level is empty. Example: entries {A}, A→B,C gives A, B, C.
	 */
	protected void setSymmetricOrder(OrderedSet set, Graph graph, LinkedTraversal trav) {
		Node prevNode = null;
		if (set.size()!=0) {
			Iterator it = set.iterator();
			OrderedSet nextSet = new OrderedSet();
			Node node = null;
			while (it.hasNext())  {
				node = (Node)it.next();
				trav.add(node);
				OrderedSet succNodes = node.getSuccessorSet(graph); 
				if (succNodes != null) {
					nextSet.addAll(succNodes);
				}
			}
			setSymmetricOrder(nextSet, graph, trav);			
		}
	}

	/**
	 * Pre-order: a node is added before any of its successors' subtrees.
	 */
	protected void setPreOrder(Node node, Graph graph, LinkedTraversal trav) {
		trav.add(node);
		Iterator succIt = node.getSuccessors(graph);
		Node successor = null;
		while (succIt.hasNext()) {
			successor = (Node)succIt.next();
			setPreOrder(successor, graph, trav);
		}
	}
        
        /**
         * Post-order: a node is added only after all its successors' subtrees.
         */
        protected void setPostOrder(Node node, Graph graph, LinkedTraversal trav) {
            Iterator succIt = node.getSuccessors(graph);
            Node successor = null;
            while (succIt.hasNext()) {
                successor = (Node)succIt.next();
                setPostOrder(successor, graph, trav);
            }
            trav.add(node);
        }
	
	/**
	 * Links each node to the one after it in the same level. Example: {A,B,C} gives A→B and B→C,
	 * and C gets no link. The next level starts fresh, so levels are not chained.
	 */
	protected void setRightBrotherTraversal(OrderedSet set, Graph graph, LinkedTraversal trav) {
		if (set.size()!=0){
                    OrderedSet nextSet = new OrderedSet();
                    Iterator it = set.iterator();
                    Node prevNode = (Node)it.next();
                    OrderedSet succNodes = prevNode.getSuccessorSet(graph); 
                    if (succNodes != null) {
                        nextSet.addAll(succNodes);
                    }
                    while (it.hasNext()) {
                        Node node = (Node)it.next();
                        prevNode.setNextInTraversal(node, trav);
                        prevNode = node;                        
                        succNodes = prevNode.getSuccessorSet(graph); 
                        if (succNodes != null) {
                            nextSet.addAll(succNodes);
                        }
                    }
                    setRightBrotherTraversal(nextSet, graph, trav);
                }
	}
	
	/**
	 * Same level walk as the right-brother pass but with links reversed: {A,B,C} gives B→A and
	 * C→B.
	 */
	protected void setLeftBrotherTraversal(OrderedSet set, Graph graph, Traversal trav) {
                if (set.size()!=0){
                    OrderedSet nextSet = new OrderedSet();
                    Iterator it = set.iterator();
                    Node prevNode = (Node)it.next();
                    OrderedSet succNodes = prevNode.getSuccessorSet(graph); 
                    if (succNodes != null) {
                        nextSet.addAll(succNodes);
                    }
                    while (it.hasNext()) {
                        Node node = (Node)it.next();
                        node.setNextInTraversal(prevNode, trav);
                        prevNode = node;                        
                        succNodes = prevNode.getSuccessorSet(graph); 
                        if (succNodes != null) {
                            nextSet.addAll(succNodes);
                        }
                    }
                    setLeftBrotherTraversal(nextSet, graph, trav);
                }
	}

	/**
	 * A node with successors is linked to its first successor, and every successor is walked. A
	 * leaf is instead linked through delayLeftMostBorder.
	 */
	protected void setLeftMostBorder(Node node, Graph graph, Traversal rightTrav,  LinkedTraversal trav) {
		System.out.println("Setting left most border from node "+node);
		Iterator it = node.getSuccessors(graph);
		if (it.hasNext()) {
			Node firstSucc = (Node)it.next();
			node.setNextInTraversal(firstSucc, trav);
			setLeftMostBorder(firstSucc, graph, rightTrav, trav);
			while (it.hasNext()) {
				setLeftMostBorder((Node)it.next(), graph, rightTrav, trav);
			}
		} else {
			// The leaf waits in a set while the walk moves right along its level, looking for a
			// node that has successors.
			HashSet<Node> delayedNodes = new HashSet<Node>();
			delayedNodes.add(node);
			Node rightNeighbor = (Node)node.getNextInTraversal(rightTrav);
			if (rightNeighbor != null)
				delayLeftMostBorder(delayedNodes, rightNeighbor, graph, rightTrav, trav);
		}
	}

	/**
	 * Example: leaves A, B, then C with successors D,E. The set {A,B} reaches C, and C, A and B
	 * are all linked to D. E is then walked, and D is not walked from here.
	 */
	private void delayLeftMostBorder(HashSet<Node> delayedNodes, Node lastNode, Graph graph, Traversal rightTrav,  LinkedTraversal trav) {
		System.out.println("\t Assignement delayed for nodes "+delayedNodes);
		Iterator it = lastNode.getSuccessors(graph);
		if (it.hasNext()) {
			Node newNode = (Node)it.next();
			lastNode.setNextInTraversal(newNode, trav);
			
			Iterator it2 = delayedNodes.iterator();
			Node node = null;
			while (it2.hasNext()) {
				node = (Node)it2.next();
				node.setNextInTraversal(newNode, trav);
			}
			while (it.hasNext()) 
				setLeftMostBorder((Node)it.next(), graph, rightTrav, trav);
		} else {
			// Still no successor, so this node joins the set too. If the level ends (null
			// neighbour), none of the collected nodes get a link.
			delayedNodes.add(lastNode);
			Node rightNeighbor = (Node)lastNode.getNextInTraversal(rightTrav);
			if (rightNeighbor != null)
				delayLeftMostBorder(delayedNodes, rightNeighbor, graph, rightTrav, trav);
		}
	}

}
