package com.renvaza.common.layout.util;

import com.renvaza.common.layout.layout.Coordinates;
import com.renvaza.common.layout.layout.EnclosingBox;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * A 2D transformation, represented by a 3x3 matrix. It wraps the java.awt.geom.AffineTransform
 * class in order to provide transformations for the three-dimensional Vector3D class. Only the x
 * and y components of a vector are transformed; the resulting vectors are created from the
 * transformed x and y values only. <p><b>Note:</b> This class is not thread safe, i.e. a lock or
 * synchronization is required when using different threads.
 */

public class Transform2D {
	/**
	 * This exception is thrown if an inverse transformation is not permitted (e.g. the matrix
	 * is singular).
	 */

	public class NonInvertibleTransformException extends Exception {

	}

	private AffineTransform theTransform = null;


	/**
	 * Constructor. Initializes the transformation to the identity transform.
	 */

	public Transform2D() {
		// This starts as the identity, so every operation below starts from an unchanged mapping.
		theTransform = new AffineTransform();
	}


	/**
	 * Clone constructor.
	 *
	 * @param transform2d The transformation to be cloned.
	 */

	public Transform2D(Transform2D transform2d) {
		if (transform2d.theTransform != null) {
			// The AffineTransform is copied, so later changes to either object do not affect the
			// other.
			theTransform = new AffineTransform(transform2d.theTransform);
		}
	}


	/**
	 * Constructor.
	 *
	 * @param transform A java.awt.geom.AffineTransform.
	 */

	private Transform2D(AffineTransform transform) {
		// The given AffineTransform is taken over without copying, so the caller must not keep
		// changing it. Here it is only used with the fresh object from createInverse.
		theTransform = transform;
	}


	/**
	 * Constructor that produces an AffineTransformation using the following matrix:<br/> <br/>
	 * <table>
	 * <tr>
	 * <td><b>m00</b></td>
	 * <td><b>m01</b></td>
	 * <td><b>m02</b></td>
	 * </tr>
	 * <tr>
	 * <td><b>m10</b></td>
	 * <td><b>m11</b></td>
	 * <td><b>m12</b></td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>0</td>
	 * <td>1</td>
	 * </tr>
	 * </table>
	 *
	 * @param m00 Entry (0,0) of the matrix.
	 * @param m10 Entry (1,0) of the matrix.
	 * @param m01 Entry (0,1) of the matrix.
	 * @param m11 Entry (1,1) of the matrix.
	 * @param m02 Entry (0,2) of the matrix.
	 * @param m12 Entry (1,2) of the matrix.
	 */

	public Transform2D(float m00, float m10, float m01, float m11, float m02, float m12) {
		// The float values are widened to double; the AffineTransform keeps doubles.
		theTransform = new AffineTransform(m00, m10, m01, m11, m02, m12);
	}


	/**
	 * Constructor that produces an AffineTransformation using the following matrix:<br/> <br/>
	 * <table>
	 * <tr>
	 * <td> m00</td>
	 * <td> m01</td>
	 * <td> m02</td>
	 * </tr>
	 * <tr>
	 * <td> m10</td>
	 * <td> m11</td>
	 * <td> m12</td>
	 * </tr>
	 * <tr>
	 * <td> 0</td>
	 * <td> 0</td>
	 * <td> 1</td>
	 * </tr>
	 * </table>
	 *
	 * @param m00 Entry (0,0) of the matrix.
	 * @param m10 Entry (1,0) of the matrix.
	 * @param m01 Entry (0,1) of the matrix.
	 * @param m11 Entry (1,1) of the matrix.
	 * @param m02 Entry (0,2) of the matrix.
	 * @param m12 Entry (1,2) of the matrix.
	 */

	public Transform2D(double m00, double m10, double m01, double m11, double m02, double m12) {
		theTransform = new AffineTransform(m00, m10, m01, m11, m02, m12);
	}


	/**
	 * Constructor. Initializes the transformation to the matrix represented by the given six
	 * floats.
	 *
	 * @param matrix The matrix to initialize this transform to.
	 */

	public Transform2D(float[] matrix) {
		// A four-element array sets only the linear part and leaves the translation at zero. The
		// same holds for the double version.
		theTransform = new AffineTransform(matrix);
	}


	/**
	 * Constructor. Initializes the transformation to the matrix represented by the given six
	 * doubles.
	 *
	 * @param matrix The matrix to initialize this transform to.
	 */

	public Transform2D(double[] matrix) {
		theTransform = new AffineTransform(matrix);
	}

/*
  OPERATIONS with Transform2D objects
  ===================================
*/


	/**
	 * Creates a new transform which is the inverse of this one.
	 *
	 * @return The inverse transform.
	 * @throws NonInvertibleTransformException If that transform could not be created.
	 */

	public Transform2D createInverse() throws NonInvertibleTransformException {
		try {
			return new Transform2D(theTransform.createInverse());
		} catch (NoninvertibleTransformException e) {
			// The AWT checked exception is replaced by the nested class. Being an inner class, it
			// needs an enclosing instance, which here is this transform.
			throw new NonInvertibleTransformException();
		}
	}


	/**
	 * Checks for equality.  Primitive equality is applied, i.e. only the entries of the two matrices
	 * are compared.
	 *
	 * @param obj An object to compare with.
	 * @return whether this equals the other one.
	 */

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Transform2D) {
			return theTransform.equals(((Transform2D) obj).theTransform);
		}
		// A plain AffineTransform with the same six entries is also reported as equal.
		return theTransform.equals(obj);
	}


	/**
	 * Returns a hash code consistent with {@link #equals(Object)}.
	 *
	 * @return The hash code of the wrapped transform.
	 */

	@Override
	public int hashCode() {
		// Two Transform2D objects that are equal wrap equal AffineTransforms, so their hash codes
		// match.
		return theTransform.hashCode();
	}


	/**
	 * Returns the determinant of the matrix associated with this transform. The determinant is
	 * non-zero if this transform matrix is invertible.
	 *
	 * @return The determinant of the matrix.
	 */

	public double getDeterminant() {
		// Zero means createInverse and inverseTransform throw. For example, after setToScale(2, 3)
		// this gives 6, and after setToScale(0, 1) it gives 0.
		return theTransform.getDeterminant();
	}


	/**
	 * Returns the six specifiable entries of the associated 3x3 matrix.
	 *
	 * @return An array containing the matrix entries.
	 */

	public double[] getMatrix() {
		// The entries come back in the order m00, m10, m01, m11, m02, m12, the same order the
		// array and six-value constructors accept.
		double[] matrix = new double[6];
		theTransform.getMatrix(matrix);
		return matrix;
	}


	/**
	 * Gets the X coordinate scaling element (m00) of the transformation matrix.
	 *
	 * @return X's scaling element.
	 */

	public double getScaleX() {
		return theTransform.getScaleX();
	}


	/**
	 * Gets the Y coordinate scaling element (m11) of the transformation matrix.
	 *
	 * @return Y's scaling element.
	 */

	public double getScaleY() {
		return theTransform.getScaleY();
	}


	/**
	 * Gets the X coordinate shearing element (m01) of the transformation matrix.
	 *
	 * @return X's shearing element.
	 */

	public double getShearX() {
		return theTransform.getShearX();
	}


	/**
	 * Gets the Y coordinate shearing element (m10) of the transformation matrix.
	 *
	 * @return Y's shearing element.
	 */

	public double getShearY() {
		return theTransform.getShearY();
	}


	/**
	 * Gets the X coordinate translating element (m02) of the transformation matrix.
	 *
	 * @return X's translating element.
	 */

	public double getTranslateX() {
		return theTransform.getTranslateX();
	}


	/**
	 * Gets the Y coordinate translating element (m12) of the transformation matrix.
	 *
	 * @return Y's translating element.
	 */

	public double getTranslateY() {
		return theTransform.getTranslateY();
	}


	/**
	 * Multiplies the matrix representation of this transform by the matrix of the following
	 * translation transform:<br/> 1 0 tx<br/> 0 1 ty<br/> 0 0 1
	 *
	 * @param tx The distance to translate along the X axis.
	 * @param ty The distance to translate along the Y axis.
	 */

	public void translate(double tx, double ty) {
		// The translation is concatenated on the right, so it acts on points before the existing
		// matrix. With an existing scale(2, 2), translate(1, 0) maps (0, 0) to (2, 0), not (1, 0).
		theTransform.translate(tx, ty);
	}


	/**
	 * Sets the matrix of this transform to a translation matrix.
	 *
	 * @param tx The distance to translate along the X axis.
	 * @param ty The distance to translate along the Y axis.
	 */

	public void setToTranslation(double tx, double ty) {
		theTransform.setToTranslation(tx, ty);
	}


	/**
	 * Multiplies the matrix representation of this transform by the matrix of the following rotation
	 * transform:<br/> cos(theta) -sin(theta) 0<br/> sin(theta) cos(theta) 0<br/> 0 0 1
	 * <p>Rotating with a positive angle theta rotates points on the positive x-axis toward the
	 * positive y-axis.
	 *
	 * @param theta The angle of rotation in radians.
	 */

	public void rotate(double theta) {
		theTransform.rotate(theta);
	}


	/**
	 * Sets the matrix of this transform to a rotation matrix.
	 *
	 * @param theta The angle of rotation in radians.
	 * @see Transform2D#rotate(double)
	 */

	public void setToRotation(double theta) {
		theTransform.setToRotation(theta);
	}


	/**
	 * Multiplies the matrix representation of this transform by the matrix of the following
	 * transformation:<br/> <br/>
	 * <table>
	 * <tr>
	 * <td>cos(theta)</td>
	 * <td>-sin(theta)</td>
	 * <td>x-x*cos+y*sin</td>
	 * </tr>
	 * <tr>
	 * <td>sin(theta)</td>
	 * <td>cos(theta)</td>
	 * <td>y-x*sin-y*cos</td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>0</td>
	 * <td>1</td>
	 * </tr>
	 * </table>
	 * <p><p>This operation is equivalent to: translate(x,y), rotate(theta), translate(-x,-y). This
	 * means that the rotation is around point (x,y).
	 *
	 * @param theta The angle of rotation in radians.
	 * @param x     The X origin of the rotation.
	 * @param y     The Y origin of the rotation.
	 */

	public void rotate(double theta, double x, double y) {
		// This is the same as translate(x, y), rotate(theta), translate(-x, -y); the point (x, y)
		// is left fixed.
		theTransform.rotate(theta, x, y);
	}


	/**
	 * Sets the matrix of this transform to a rotation matrix around the given point. See rotate(double,
	 * double, double) for more details.
	 *
	 * @param theta The angle of rotation in radians.
	 * @param x     The X origin of the rotation.
	 * @param y     The Y origin of the rotation.
	 */

	public void setToRotation(double theta, double x, double y) {
		theTransform.setToRotation(theta, x, y);
	}


	/**
	 * Multiplies the matrix representation of this transform by the matrix of the following scaling
	 * transformation:<br/> <br/>
	 * <table>
	 * <tr>
	 * <td>sx</td>
	 * <td>0</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>sy</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>0</td>
	 * <td>1</td>
	 * </tr>
	 * </table>
	 *
	 * @param sx The scale by which coordinates are multiplied along the X axis direction.
	 * @param sy The scale by which coordinates are multiplied along the Y axis direction.
	 */

	public void scale(double sx, double sy) {
		// A zero factor makes the determinant zero, so no inverse exists afterwards.
		theTransform.scale(sx, sy);
	}


	/**
	 * Sets the matrix of this transform to a scaling matrix.
	 *
	 * @param sx The scale by which coordinates are multiplied along the X axis direction.
	 * @param sy The scale by which coordinates are multiplied along the Y axis direction.
	 */

	public void setToScale(double sx, double sy) {
		theTransform.setToScale(sx, sy);
	}


	/**
	 * Multiplies the matrix representation of this transform by the matrix of the following shearing
	 * transformation:<br/> <br/>
	 * <table>
	 * <tr>
	 * <td>1</td>
	 * <td>shx</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>shy</td>
	 * <td>1</td>
	 * <td>0</td>
	 * </tr>
	 * <tr>
	 * <td>0</td>
	 * <td>0</td>
	 * <td>1</td>
	 * </tr>
	 * </table>
	 * <p>
	 *
	 * @param shx The multiplier by which coordinates are shifted in the direction of the positive X
	 *            axis as a factor of their Y coordinate.
	 * @param shy The multiplier by which coordinates are shifted in the direction of the positive Y
	 *            axis as a factor of their X coordinate.
	 */

	public void shear(double shx, double shy) {
		theTransform.shear(shx, shy);
	}


	/**
	 * Sets the matrix of this transform to a shearing matrix.
	 *
	 * @param shx The multiplier by which coordinates are shifted in the direction of the positive X
	 *            axis as a factor of their Y coordinate.
	 * @param shy The multiplier by which coordinates are shifted in the direction of the positive Y
	 *            axis as a factor of their X coordinate.
	 */

	public void setToShear(double shx, double shy) {
		theTransform.setToShear(shx, shy);
	}


	/**
	 * Resets this transform to the identity transform.
	 */

	public void setToIdentity() {
		theTransform.setToIdentity();
	}


	/**
	 * Resets the values of this transform to match the values contained within the given transform.
	 *
	 * @param other The transform to be taken over.
	 */

	public void setTransform(Transform2D other) {
		// Only the values are copied, so later changes to other do not reach this transform.
		theTransform.setTransform(other.theTransform);
	}


	/**
	 * Concatenates the given transform with this one. If we write the matrices of this and the given
	 * transform as M1 and M2, then invoking this method, we set M = M1 * M2.
	 *
	 * @param other The transform to be concatenated to this one.
	 */

	public void concatenate(Transform2D other) {
		// Because M = M1 * M2, the given transform acts on points first and this one second. The
		// other transform is only read and is left unchanged.
		theTransform.concatenate(other.theTransform);
	}


	/**
	 * Multiply a three-dimensional vector with this transform's matrix.
	 *
	 * @param point The vector to multiply.
	 * @return The transformed vector.
	 */

	public Vector3D transform(Vector3D point) {
		// Only x and y are passed on; the z of the input is not read.
		double[] src_points = {
			point.x, point.y
		};
		double[] dst_points = new double[2];

		// The count is 1: one point, which is two doubles.
		theTransform.transform(src_points, 0, dst_points, 0, 1);

		return new Vector3D(dst_points[0], dst_points[1]);
	}


	/**
	 * Multiply a three-dimensional coordinate with this transform's matrix.
	 *
	 * @param coordinates The coordinate to be transformed.
	 * @return The transformed coordinates.
	 */

	public Coordinates transform(Coordinates coordinates) {
		Vector3D p = transform(coordinates.getVector3D());

		// A 2-D input stays 2-D only while the transformed z lies within 1e-06 of zero; otherwise
		// a 3-D Coordinates is returned, so the dimension of the result depends on the value, not
		// only on the input.
		if (coordinates.getDimensions() == 2 && Math.abs(p.getZ()) < 1e-06) {
			Vector2D p2 = new Vector2D(p.getX(), p.getY());

			return new Coordinates(p2);
		} else {
			return new Coordinates(p);
		}
	}


	/**
	 * Multiply an array of three-dimensional points with this transform's matrix. Usually, this method
	 * is quicker than transforming all points manually.
	 *
	 * @param points The point array.
	 * @return The new point array.
	 */

	public Vector3D[] transform(Vector3D[] points) {
		// The points are packed as interleaved pairs [x0, y0, x1, y1, ...], which is the layout
		// AffineTransform expects; two points need four slots.
		double[] src_points = new double[points.length * 2];

		int i = 0;

		for (int p = 0; p < points.length; p++) {
			src_points[i++] = points[p].x;
			src_points[i++] = points[p].y;
		}

		double[] dst_points = new double[points.length * 2];

		// The last argument counts points, not array slots, so it is points.length and not
		// src_points.length.
		theTransform.transform(src_points, 0, dst_points, 0, points.length);

		Vector3D[] result_points = new Vector3D[points.length];

		i = 0;

		for (int p = 0; p < points.length; p++) {
			// Each result takes two consecutive slots, hence the step of 2 below. Only x and y are
			// read back, so z from the input is not carried over.
			result_points[p] = new Vector3D(dst_points[i], dst_points[i + 1]);
			i += 2;
		}

		return result_points;
	}

	/**
	 * Multiplies an array of coordinates with this transform's matrix, one coordinate at a time.
	 *
	 * @param coordinatesArray the coordinate array to be transformed
	 * @return The new coordinate array.
	 */
	public Coordinates[] transform(Coordinates[] coordinatesArray) {
		Coordinates[] result = new Coordinates[coordinatesArray.length];
		for (int i=0; i<coordinatesArray.length; i++) {
			// Each element goes through the single-coordinate overload, so the 2-D/3-D rule
			// applies per element. A null entry throws NullPointerException.
			result[i] = this.transform(coordinatesArray[i]);
		}

		return result;
	}
	
	/**
	 * Multiplies the enclosing box with this transform's matrix.
	 *
	 * @param box the enclosing box to be changed.
	 * @return The transformed box.
	 */

	public EnclosingBox transform(EnclosingBox box) {
		// All four corners are mapped, and the result is the smallest box enclosing them, so
		// rotations and mirrors still give a minimum below the maximum.
		Vector3D min = box.getMin();
		Vector3D max = box.getMax();
		Vector3D[] corners = transform(new Vector3D[] {
			min, max,
			new Vector3D(min.x, max.y), new Vector3D(max.x, min.y)
		});
		double minX = corners[0].x, minY = corners[0].y, maxX = corners[0].x, maxY = corners[0].y;
		for (Vector3D c : corners) {
			minX = Math.min(minX, c.x);
			minY = Math.min(minY, c.y);
			maxX = Math.max(maxX, c.x);
			maxY = Math.max(maxY, c.y);
		}
		return new EnclosingBox(new Vector3D(minX, minY), new Vector3D(maxX, maxY));
	}


	/**
	 * Inversely transform a three-dimensional vector with this transform's matrix.
	 *
	 * @param point The original point.
	 * @return The transformed point.
	 * @throws NonInvertibleTransformException if the transformation cannot be inverted.
	 */

	public Vector3D inverseTransform(Vector3D point) throws NonInvertibleTransformException {
		try {
			double[] src_points = {
				point.x, point.y
			};
			double[] dst_points = new double[2];

			// This throws when the determinant is zero, before anything is written to dst_points.
			theTransform.inverseTransform(src_points, 0, dst_points, 0, 1);

			return new Vector3D(dst_points[0], dst_points[1]);
		} catch (NoninvertibleTransformException e) {
			throw new NonInvertibleTransformException();
		}
	}


	/**
	 * Inversely transform an array of three-dimensional vectors with this transform's matrix.
	 * Usually, this method is quicker than transforming all points manually.
	 *
	 * @param points The vector array.
	 * @return A new vector array containing the transformed vectors.
	 * @throws NonInvertibleTransformException if the transformation cannot be inverted.
	 */

	public Vector3D[] inverseTransform(Vector3D[] points) throws NonInvertibleTransformException {
		try {
			double[] src_points = new double[points.length * 2];

			int i = 0;

			for (int p = 0; p < points.length; p++) {
				src_points[i++] = points[p].x;
				src_points[i++] = points[p].y;
			}

			double[] dst_points = new double[points.length * 2];

			// If the matrix is singular, no point is converted and no partial array is returned.
			theTransform.inverseTransform(src_points, 0, dst_points, 0, points.length);

			Vector3D[] result_points = new Vector3D[points.length];

			i = 0;

			for (int p = 0; p < points.length; p++) {
				result_points[p] = new Vector3D(dst_points[i], dst_points[i + 1]);
				i += 2;
			}

			return result_points;
		} catch (NoninvertibleTransformException e) {
			throw new NonInvertibleTransformException();
		}
	}


	/**
	 * Returns a String that represents the value of this Transform2D object.
	 *
	 * @return String.
	 */

	@Override
	public String toString() {
		return "Transform2D: " + theTransform.toString();
	}


	/**
	 * Returns whether this transform is an identity transform.
	 *
	 * @return <code>true</code> if this Transform2D is an identity transform; <code>false</code>
	 *         otherwise.
	 */

	public boolean isIdentity() {
		return theTransform.isIdentity();
	}
}
